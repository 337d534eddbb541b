/*
 * Builds the CatalogManager implementation, rejecting a null context before the store reads
 * configuration through it.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.content.Context;

public class CatalogManagerFactory {

        public static CatalogManager create(Context context) {

                if (context == null) {
                        throw new NullPointerException("context");
                }

                CatalogManager manager = new CatalogManagerImpl(context);

                return manager;
        }
}
