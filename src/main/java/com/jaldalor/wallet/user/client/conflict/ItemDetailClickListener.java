/*
 * Opens the details screen for one conflict row, passing the item's getMessage() value as a string
 * argument.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.os.Bundle;
import android.view.View;

/**
 * Opens ConflictDetailsFragment for a conflict row whose item has the conflict check enabled.
 */
class ItemDetailClickListener implements View.OnClickListener {

    final ConflictAdapter adapter;
    final ConflictItem item;

    ItemDetailClickListener(ConflictAdapter adapter, ConflictItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        final String itemKey = this.item.getMessage();
        Bundle args = new Bundle();
        // The argument name must match the name the details fragment reads.
        args.putString("wallet_item_key_id", itemKey);
        ConflictDetailsFragment fragment = new ConflictDetailsFragment();
        fragment.setArguments(args);
        // The fragment is tagged with its simple class name and shown through the adapter's
        // activity.
        adapter.activity.showFragment(fragment, true, ConflictDetailsFragment.class.getSimpleName(), true);
    }
}
