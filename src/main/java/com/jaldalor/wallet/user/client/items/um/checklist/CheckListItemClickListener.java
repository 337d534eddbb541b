/*
 * Click handler for an item row that toggles the entry at its bound position and then refreshes
 * the owner view's total remaining text.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;

class CheckListItemClickListener implements View.OnClickListener {

    final CheckListAdapter2 adapter;
    final int position;

    CheckListItemClickListener(CheckListAdapter2 adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }


    @Override
    public void onClick(View v) {

        // The toggle runs first so that countRemaining sees the new checked state.
        adapter.toggleItem(position);

        adapter.owner.updateRemainedText();

    }

}
