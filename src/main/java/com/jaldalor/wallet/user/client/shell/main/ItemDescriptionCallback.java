package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.stringcache.StringCallback;
import com.jaldalor.wallet.user.client.util.AppUtils;

/**
 * Puts a loaded description into the holder's description view. The length argument is fixed at
 * 1000 instead of the text's own length.
 */
class ItemDescriptionCallback implements StringCallback {
    final ItemsExpandableAdapter adapter;
    final ItemViewHolder holder;
    ItemDescriptionCallback(ItemsExpandableAdapter adapter, ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onStringLoaded(String result) {
        AppUtils.setTruncatedText(
                result,
                1000,
                holder.description,
                2
        );
    }
}
