/*
 * Click listener bound to one wallet item that opens that item on every click; the adapter
 * reference is kept but not used here.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;

import com.jaldalor.wallet.user.client.items.base.WalletItem;

//Event listener for item viewing
class ItemClickListener implements View.OnClickListener {
    final ItemsExpandableAdapter adapter;
    final WalletItem item;

    ItemClickListener(ItemsExpandableAdapter adapter, WalletItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.open();
    }
}
