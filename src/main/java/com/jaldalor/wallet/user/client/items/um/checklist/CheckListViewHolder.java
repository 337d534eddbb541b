/*
 * Holder for one check list row; its itemView field hides the inherited one and holds the same
 * view.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class CheckListViewHolder extends RecyclerView.ViewHolder {

    View itemView = null;

    public CheckListViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;

    }

}
