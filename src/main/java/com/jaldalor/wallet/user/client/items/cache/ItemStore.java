/*
 * Declares item lookups keyed by a string id, a list of conflicts, an update that applies a
 * resolution strategy, and observer registration; the id-based methods can throw WalletException.
 * addObserver and removeObserver match ItemService's signatures, so ItemCache implementations
 * define each only once.
 */
package com.jaldalor.wallet.user.client.items.cache;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.conflict.ConflictItem;
import com.jaldalor.wallet.user.client.conflict.ResolutionStrategy;

import java.util.List;
import java.util.Observer;

public interface ItemStore {
    void addObserver(Observer observer);

    ConflictItem getItemDetails(String itemId) throws WalletException;

    int getItemPosition(String itemId) throws WalletException;

    /**
     * Unlike the id-based lookups, getConflicts takes no id and declares no WalletException.
     */
    List getConflicts();

    WalletItem getWalletItem(String itemId) throws WalletException;

    void removeObserver(Observer observer);

    void updateItem(String itemId, ResolutionStrategy resolutionStrategy) throws WalletException;
}
