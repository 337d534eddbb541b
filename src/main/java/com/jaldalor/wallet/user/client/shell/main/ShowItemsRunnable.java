/*
 * Runs on the UI thread after a load: it hands the loaded groups to the adapter, then either shows
 * the empty state for zero items or expands the groups and shows the list.
 */
package com.jaldalor.wallet.user.client.shell.main;

class ShowItemsRunnable implements Runnable {
    final WalletItemsFragment fragment;

    ShowItemsRunnable(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.adapter.setItems(fragment.groups);
        if (fragment.groups != null && fragment.groups.countItems() == 0) {
            fragment.showEmptyState();
        } else {
            fragment.expandAllGroups();
            fragment.showList();
        }
    }
}
