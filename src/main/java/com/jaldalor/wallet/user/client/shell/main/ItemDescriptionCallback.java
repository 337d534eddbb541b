/*
 * Receives a description string that was loaded asynchronously for one list row and writes it,
 * truncated, into that row's description view. It copies the holder's item id when it is created,
 * so a recycled holder that now shows another item is left alone.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.stringcache.StringCallback;
import com.jaldalor.wallet.user.client.util.AppUtils;

class ItemDescriptionCallback implements StringCallback {
    final ItemsExpandableAdapter adapter;
    final ItemViewHolder holder;
    private final String itemId;
    ItemDescriptionCallback(ItemsExpandableAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        // The id is copied now rather than read later. The adapter sets holder.itemId before it
        // creates this callback, and the holder may be rebound before the result arrives.
        this.itemId = holder.itemId;
    }

    @Override
    public void onStringLoaded(String result) {
        // A late result for a row that shows another item by now is dropped.
        if (itemId.equals(holder.itemId)) {
            AppUtils.setTruncatedText(
                    result,
                    1000,
                    holder.description,
                    2
            );
        }
    }
}
