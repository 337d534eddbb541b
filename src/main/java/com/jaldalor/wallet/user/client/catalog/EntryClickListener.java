/*
 * Click handler for a catalog card: it opens the entry bound at the holder's current position.
 */
package com.jaldalor.wallet.user.client.catalog;

import android.view.View;

class EntryClickListener implements View.OnClickListener {

    final CatalogViewHolder holder;

    EntryClickListener(final CatalogViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View view) {
        final int position = this.holder.getAdapterPosition();
        // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the holder has no bound
        // position, so a click during a layout change is ignored.
        if (this.holder.getEntries() != null && position >= 0) {
            CatalogAdapter.openEntry(this.holder.getContext(), (CatalogEntry) this.holder.getEntries().get(
                    position));
        }
    }

}
