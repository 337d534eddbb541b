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
     * buildText and formatText both take the item and its resources; formatText also takes the
     * text to work on.
     */
    String buildText(ManagedItem managedItem, ResourceResult[] resources) throws WalletException;

    WalletItem findWalletItem(String itemId) throws WalletException;

    String formatText(String text, ManagedItem managedItem, ResourceResult[] resources) throws WalletException;

    int getIntSetting(String key, int defaultValue) throws WalletException;

    ResourceResult getResource(ResourceKey resourceKey);

    int getSize() throws WalletException;

    int getVersion();

    void load() throws WalletException;

    /**
     * queryGroups returns items in groups, with the order given by itemOrder.
     */
    GroupedItems queryGroups(String query, ItemOrder itemOrder) throws WalletException;

    /**
     * reload and reloadWithFlags report through the callback, and unlike load they declare no
     * WalletException.
     */
    void reload(LocationCallback callback);

    void reloadWithFlags(LocationCallback callback, boolean force, boolean notify);

    void removeObserver(Observer observer);

    void deleteItem(String itemId) throws WalletException;

    String resolveString(String key) throws WalletException;
}
