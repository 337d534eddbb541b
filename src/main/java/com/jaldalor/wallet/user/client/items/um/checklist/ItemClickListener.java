/*
 * Routes a tap on a list entry. With no action mode running it opens the edit dialog for that
 * entry; during an action mode it toggles the entry's selection through onItemTapped instead.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
        final CheckListEditView owner;

        ItemClickListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long id) {
            if (owner.actionMode == null) {
                owner.editItem((CheckListEntry) owner.adapter.getItem(position));
            } else {
                owner.onItemTapped(position);
            }
        }
    };
