package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.content.Intent;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.base.BaseWalletItem;
import com.jaldalor.wallet.user.client.items.resource.ResourceNames;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.GenericCardData;
import com.jaldalor.wallet.user.client.items.umwi.genericcard.UmwiGenericCard;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.conflict.ConflictDetail;
import com.jaldalor.wallet.user.client.conflict.ConflictItem;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.conflict.ItemPayload;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for user managed wallet items provided by client application.
 */
public abstract class UserWalletItem extends BaseWalletItem {
    
    /**
     * Constructor called by a factory method to instantiate the wallet item.
     * 
     * @param host Host shell this wallet item belongs to.
     */
    public UserWalletItem(ShellHost host, String keyId) {
        super(host, keyId);
    }
    
    /**
     * Dynamically created user managed wallet items given a class name.
     * 
     * @param userWalletItemClassName Class name of user managed wallet item.
     * @param context The associated context.
     * @return The wallet item.
     */
    public static UserWalletItem createInstance(String userWalletItemClassName, Context context) {
        // A null class name fails at once with NullPointerException rather than inside
        // Class.forName.
        if (userWalletItemClassName == null) {
            throw new NullPointerException("userWalletItemClassName");
        }
        
        // Every reflection failure is rethrown as ClientException with the original cause
        // attached.
        try {
            Class<?> clazz = Class.forName(userWalletItemClassName);
            
            // Subclasses must declare a public (ShellHost, String) constructor; otherwise the
            // NoSuchMethodException ends up as ClientException.
            Constructor<?> constructor = clazz.getConstructor(new Class[] {ShellHost.class, String.class});
            
            if (constructor != null) {
                ShellHost host = WalletApplication.getPreferencesStore(context);
                
                // The key ID is null, so the instance is not tied to a stored item;
                // WalletItemCreateActivity uses it only to obtain the create fragment class.
                return (UserWalletItem) constructor.newInstance(host, null);
            }
        } catch (ClassNotFoundException e) {
            throw new ClientException("Failed to instantiate user managed wallet item.", e);
        } catch (InstantiationException e) {
            throw new ClientException("Failed to instantiate user managed wallet item.", e);
        } catch (IllegalAccessException e) {
            throw new ClientException("Failed to instantiate user managed wallet item.", e);
        } catch (NoSuchMethodException e) {
            throw new ClientException("Failed to instantiate user managed wallet item.", e);
        } catch (IllegalArgumentException e) {
            throw new ClientException("Failed to instantiate user managed wallet item.", e);
        } catch (InvocationTargetException e) {
            throw new ClientException("Failed to instantiate user managed wallet item.", e);
        }
        
        return null;
    }
    
    /**
     * Get the <code>Class</code> of the fragment for creating this wallet item.
     * 
     * @return The <code>Class</code> of the fragment for creating this wallet item.
     */
    protected abstract Class getCreateFragmentClass();
    
    /**
     * Get the <code>Class</code> of the fragment for editing this wallet item.
     * 
     * @return The <code>Class</code> of the fragment for editing this wallet item.
     */
    protected abstract Class getEditFragmentClass();
    
    @Override
    public List getConflicts(ConflictItem conflictItem, ConflictType conflictType) {
        
        List<ConflictDetail> conflicts;
        
        // find conflict fields
        if (conflictItem == null) {
            // Without a conflict item only the local data's fields are collected and no resource
            // fields are added. getData() must be a ManagedItem for the cast.
            conflicts = ((ManagedItem) getData()).findConflicts(null, conflictType);
        } else {
            
            // DELETED_ON_CLIENT takes fields from the incoming item, MODIFIED compares local data
            // against it, and DELETED_ON_SERVER uses local data alone; any other type throws.
            if (conflictType == ConflictType.DELETED_ON_CLIENT) {
                conflicts = conflictItem.getItem().findConflicts(null, conflictType);
            } else if (conflictType == ConflictType.MODIFIED) {
                conflicts = ((ManagedItem) getData()).findConflicts(conflictItem.getItem(), conflictType);
            } else if (conflictType == ConflictType.DELETED_ON_SERVER) {
                conflicts = ((ManagedItem) getData()).findConflicts(null, conflictType);
            } else {
                throw new ClientException("Unexpected conflict type received");
            }
            
            // Each resource adds one ConflictDetail to the list returned by findConflicts, so that
            // list must accept additions.
            if (conflictItem.getResources() != null) {
                Iterator<ResourceResult> iterator = Arrays.asList(conflictItem.getResources()).iterator();
                
                while (iterator.hasNext()) {
                    ResourceResult resourceResult = iterator.next();
                    
                    LanguageResourceId resourceId = resourceResult.getResourceId();
                    
                    // string resource ID describing this field
                    int detailId = ResourceNames.getResourceStringId(resourceId.getLanguage());
                    
                    boolean resourceAvailable = hasImage();
                    
                    // for the back side image of a generic card, check whether the card has one
                    if (resourceId.getLanguage().equals("BackSideImage") 
                            && (conflictItem.getItem() instanceof GenericCardData)) {
                        // For a BackSideImage on generic card data, availability comes from this
                        // card; the cast requires this item to be a UmwiGenericCard.
                        resourceAvailable = ((UmwiGenericCard) this).hasBackImage();
                    }
                    
                    ItemPayload server;
                    ItemPayload client;
                    
                    // The server side is null when deleted on the client and the client side is
                    // null when deleted on the server; MODIFIED fills both.
                    if (conflictType == ConflictType.DELETED_ON_CLIENT) {
                        server = null;
                        client = new ItemPayload(resourceResult.getData());
                    } else if (conflictType == ConflictType.MODIFIED) {
                        server = new ItemPayload(resourceId, resourceAvailable);
                        client = new ItemPayload(resourceResult.getData());
                    } else if (conflictType == ConflictType.DELETED_ON_SERVER) {
                        server = new ItemPayload(resourceId, resourceAvailable);
                        client = null;
                    } else {
                        throw new ClientException("Unexpected conflict type received");
                    }
                    
                    // populate conflicts list
                    conflicts.add(new ConflictDetail(detailId, server, client));
                }
            }
        }
        
        return conflicts;
    }
    
    // -----------------
    // BaseWalletItem
    // -----------------
    
    @Override
    public boolean isHidden() {
        return true;
    }
    
    @Override
    public boolean isEnabled() {
        return true;
    }
    
    @Override
    public void close() {
        // The edit activity finds the item through the key ID extra; 1120 is the request code for
        // the result.
        Intent intent = new Intent(getShell().getNavigator().getContext(), WalletItemEditActivity.class);
        
        intent.putExtra("wallet_item_key_id", getId());
        
        getShell().getNavigator().startActivityForResultIfResolvable(intent, 1120);
    }
    
    public void startCreate() {
        // Creation passes the item class name rather than a key ID; WalletItemCreateActivity
        // builds a template instance from it. 1010 is the request code.
        Intent intent = new Intent(getShell().getNavigator().getContext(), WalletItemCreateActivity.class);
        
        intent.putExtra("key_user_managed_item_class", getClass().getName());
        
        getShell().getNavigator().startActivityForResultIfResolvable(intent, 1010);
    }
}
