/*
 * One catalog item: display text, a managed flag, an image id and the class name of the wallet
 * item it creates. When the user opens the entry, initialize loads that class by reflection,
 * builds it with the app's preferences store and starts its creation flow. CatalogAdapter reads
 * the getters to fill a card; CatalogStore reads the id and image to answer image lookups.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.image.ResourceId;
import com.jaldalor.wallet.user.client.items.crop.UserWalletItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CatalogEntry {

        private String id = null;
        private String title = null;
        private String description = null;
        private boolean managed = false;
        private Bitmap bitmap = null;
        private ResourceId image = null;
        private String contentDescription = null;
        /**
         * Fully qualified name of a class that must have a public (ShellHost, String) constructor
         * and must be a UserWalletItem.
         */
        private String itemClassName = null;

        public CatalogEntry(String id, String title, String description, boolean managed, ResourceId image,
                        String contentDescription, String itemClassName) {
                this.id = id;
                this.title = title;
                this.description = description;
                this.managed = managed;
                // No constructor argument or setter in this class sets the bitmap, so it starts
                // null and the adapter falls back to the manager's image.
                this.bitmap = null;
                this.itemClassName = itemClassName;
                this.image = image;
                this.contentDescription = contentDescription;
        }

        public String getId() {
                return id;
        }

        /**
         * Creates and starts the wallet item named by itemClassName. It runs on the UI thread from
         * a card click, through CatalogAdapter.openEntry.
         */
        public void initialize(Context context) {
                if (context == null) {
                        throw new NullPointerException("context");
                }

                // A null class name makes opening the entry a no-op, with no exception.
                if (itemClassName != null) {

                        try {
                                Class clazz = Class.forName(itemClassName);
                                // getConstructor finds public constructors only; if there is no
                                // public (ShellHost, String) one, it throws NoSuchMethodException,
                                // which is wrapped below.
                                Constructor constructor = clazz.getConstructor(ShellHost.class, String.class);

                                if (constructor == null) {
                                        throw new ClientException("No constructor for class name found");
                                }

                                // The preferences store is passed as the ShellHost argument, with
                                // a null String. If the store's type does not fit the
                                // constructor's parameter, newInstance throws
                                // IllegalArgumentException, which is wrapped below.
                                UserWalletItem item = (UserWalletItem) constructor.newInstance(
                                                WalletApplication.getPreferencesStore(context), null);

                                // The cast is not caught: a class that is not a UserWalletItem
                                // fails with a plain ClassCastException, not a ClientException.
                                item.startCreate();

                        } catch (NoSuchMethodException ex) {
                                // Every reflective failure is rethrown as an unchecked
                                // ClientException that names the class and keeps the original
                                // cause; a constructor's own exception arrives wrapped in
                                // InvocationTargetException.
                                throw new ClientException("Failed to create user managed wallet item: " + itemClassName, ex);
                        } catch (ClassNotFoundException ex) {
                                throw new ClientException("Failed to create user managed wallet item: " + itemClassName, ex);
                        } catch (InstantiationException ex) {
                                throw new ClientException("Failed to create user managed wallet item: " + itemClassName, ex);
                        } catch (IllegalAccessException ex) {
                                throw new ClientException("Failed to create user managed wallet item: " + itemClassName, ex);
                        } catch (IllegalArgumentException ex) {
                                throw new ClientException("Failed to create user managed wallet item: " + itemClassName, ex);
                        } catch (InvocationTargetException ex) {
                                throw new ClientException("Failed to create user managed wallet item: " + itemClassName, ex);
                        }
                }
        }

        public String getTitle() {
                return title;
        }

        public String getDescription() {
                return description;
        }

        public boolean isManaged() {
                return managed;
        }

        public Bitmap getBitmap() {
                return bitmap;
        }

        public ResourceId getImage() {
                return image;
        }

        public String getContentDescription() {
                return contentDescription;
        }
}
