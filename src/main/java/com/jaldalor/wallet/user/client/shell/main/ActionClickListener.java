/*
 * Click listener tied to one identified action item; it keeps the adapter and the action it was
 * built for, and on click it queries that action's underlying item.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;

import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;

//Event listener for item action
class ActionClickListener implements View.OnClickListener {
    final ItemsExpandableAdapter adapter;
    final IdentifiedItem action;

    ActionClickListener(ItemsExpandableAdapter adapter, IdentifiedItem action) {
        this.adapter = adapter;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.getItem().isSelected();
    }
}
