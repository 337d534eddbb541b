/*
 * Click listener that forwards every click to the fragment's openAddItem, which opens the item
 * catalog screen.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;

class AddItemClickListener implements View.OnClickListener {
    final WalletItemsFragment fragment;

    AddItemClickListener(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openAddItem();
    }
}
