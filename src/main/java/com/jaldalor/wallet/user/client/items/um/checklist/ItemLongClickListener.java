/*
 * A long press on an entry always toggles its selection, starting the action mode on the first
 * one, and returns true so the press is consumed.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        final CheckListEditView owner;

        ItemLongClickListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
            owner.onItemTapped(position);
            return true;
        }
    };
