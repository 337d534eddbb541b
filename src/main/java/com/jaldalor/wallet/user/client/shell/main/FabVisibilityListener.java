/*
 * Moves the add button along with the sync notification bar: on a visibility change it starts the
 * fragment's show or hide animator and records the new state in fabVisible.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.sync.SyncVisibilityListener;

class FabVisibilityListener implements SyncVisibilityListener {
    final WalletItemsFragment fragment;

    FabVisibilityListener(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Locking on fabController keeps the check and the update of fabVisible together, and
        // repeated calls with the same visibility start nothing.
        synchronized (fragment.fabController) {
            if (!fragment.fabVisible && visible) {
                fragment.showAnimator.start(); // show immediately
                fragment.fabVisible = true;
            } else if (fragment.fabVisible && !visible) {
                fragment.hideAnimator.start(); // hide immediately
                fragment.fabVisible = false;
            }
        }
    }
}
