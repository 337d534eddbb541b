/*
 * Contract for the catalog: load a page of entries for a filter, offset and limit, or look up an
 * entry's image by its id.
 */
package com.jaldalor.wallet.user.client.catalog;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.ResourceId;

public interface CatalogManager {

       public CatalogResult loadPage(String filter, Integer offset, Integer limit) throws WalletException;

       public ResourceId getImage(String id);
}
