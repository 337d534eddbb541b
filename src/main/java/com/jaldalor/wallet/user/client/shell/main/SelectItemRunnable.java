/*
 * Posted to the list view so that it runs on the UI thread, this selects the given entry by group
 * and child position, expands its group, and logs whether the selection succeeded.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.cache.ItemEntry;

class SelectItemRunnable implements Runnable {
    final WalletItemsFragment fragment;
    final ItemEntry item;

    SelectItemRunnable(WalletItemsFragment fragment, ItemEntry item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void run() {

        boolean handled = fragment.listView.setSelectedChild(item.getGroupPosition(), item.getChildPosition(), true);

        Logger.debug(fragment.getLogTag(), Logger.callerMethodName() + " selected: " + handled);
    }
}
