package com.jaldalor.wallet.user.client.navigation.group.manager;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.j.item.NavigationItem;

import java.util.List;

/**
 * Sync side. In NavigationGroupManager, applyUpdate for an existing group needs a prior successful
 * lockForUpdate.
 */
public interface NavigationGroupUpdater {

    /**
     * Returns a list of unique identifiers for each navigation group.
     *
     * @return server id, revision pairs
     */
    List getGroupItems();

    /**
     * Updates an item in the item repository.
     *
     * @param updateResult the update item
     */
    void applyUpdate(NavigationItem updateResult) throws WalletException;

    /**
     * Locks the object in the object repository for an update.
     *
     * @param groupId the identifier of navigation group
     * @return whether the group was locked
     */
    boolean lockForUpdate(String groupId);
}
