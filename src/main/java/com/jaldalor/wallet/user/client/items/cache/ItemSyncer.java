/*
 * Declares the sync operations: adding labeled items, applying upload results, reading pending
 * changes and state, choosing the active group and starting a sync. Only addItem, applyChange,
 * findItem and getPendingChanges declare WalletException.
 */
package com.jaldalor.wallet.user.client.items.cache;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.sync.upload.UploadRequest;
import com.jaldalor.wallet.user.client.sync.upload.UploadResult;
import com.jaldalor.wallet.user.client.j.item.LabeledItem;
import com.jaldalor.wallet.user.client.j.item.ValueItem;

import java.util.List;

public interface ItemSyncer {
    void addItem(LabeledItem labeledItem) throws WalletException;

    void applyChange(UploadResult change) throws WalletException;

    void reset();

    boolean containsItem(String itemId);

    ValueItem findItem(String itemId) throws WalletException;

    int getGroupCount();

    List getPendingChanges() throws WalletException;

    UploadRequest getState();

    void setActiveGroup(int groupIndex);

    void sync();
}
