package com.jaldalor.wallet.user.client.items.cache;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;

import java.util.Observer;

public interface ItemService {
    void addObserver(Observer observer);

    /**
     * createItem and modifyItem both take the item and its resources; modifyItem also takes the
     * id of the item to change.
     */
    String createItem(ManagedItem managedItem, ResourceResult[] resources) throws WalletException;

    WalletItem findWalletItem(String itemId) throws WalletException;

    String modifyItem(String walletItemId, ManagedItem managedItem, ResourceResult[] resources) throws WalletException;

    int beginEdit(String walletItemId, int revision) throws WalletException;

    ResourceResult getResource(ResourceKey resourceKey);

    int getSize() throws WalletException;

    int getFlaggedItemCount();

    void clear() throws WalletException;

    /**
     * findItems returns items in groups, with the order given by itemOrder.
     */
    GroupedItems findItems(String query, ItemOrder itemOrder) throws WalletException;

    /**
     * reload and reloadWithFlags report through the callback, and unlike clear they declare no
     * WalletException.
     */
    void reload(LocationCallback callback);

    void reloadWithFlags(LocationCallback callback, boolean force, boolean notify);

    void removeObserver(Observer observer);

    void cancelEdit(String walletItemId) throws WalletException;

    String removeItem(String walletItemId) throws WalletException;
}
