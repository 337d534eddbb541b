package com.jaldalor.wallet.user.client.navigation.group.manager;

import com.jaldalor.wallet.user.client.WalletException;

import java.util.List;
import java.util.Observer;

/**
 * Read side of group management: the sorted group list, observer registration and a full clear.
 */
public interface NavigationGroupStore {

    /**
     * Returns all group objects.
     *
     * @return navigation group list sorted by order key
     */
    List getGroups();

    /**
     * Notifies <code>observer</code> about updates of navigation groups.
     *
     * @param observer observer to add
     */
    void addObserver(Observer observer);

    /**
     * Removes <code>observer</code>.
     *
     * @param observer observer to remove
     */
    void removeObserver(Observer observer);

    /**
     * Clears storage.
     */
    void clear() throws WalletException;
}
