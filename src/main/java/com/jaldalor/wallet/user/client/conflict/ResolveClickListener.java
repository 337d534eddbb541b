/*
 * Starts resolution for one row's conflict when that row's action button is clicked. A new
 * instance is set on each bind.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.view.View;

class ResolveClickListener implements View.OnClickListener {

    final ConflictAdapter adapter;
    final ConflictItem item;

    ResolveClickListener(ConflictAdapter adapter, ConflictItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.showResolutionDialog(item);
    }
}
