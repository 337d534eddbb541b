/*
 * Location callback that fills one row's label when a Size2 result arrives, making the label
 * visible with its text and a left-hand icon; other results and errors leave the row unchanged.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.base.Size2;

class ItemViewBinder implements LocationCallback {
    final ItemsExpandableAdapter adapter;
    final ItemViewHolder holder;

    ItemViewBinder(ItemsExpandableAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object result) {
        if (result instanceof Size2) {
            Size2 data = (Size2) result;
            holder.label.setVisibility(View.VISIBLE);
            // The pair holds the text's string id first and the icon's drawable id second.
            holder.label.setText(data.getWidth());
            // The drawable goes on the left, and the zeros mean no top, right or bottom drawable.
            holder.label.setCompoundDrawablesWithIntrinsicBounds(data.getHeight(), 0, 0, 0);
        }
    }

    @Override
    public void onError(WalletException error) {}
}
