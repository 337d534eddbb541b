/*
 * When the drag-sort list reports a removal, removes the entry at that list position from the
 * adapter.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.mobeta.android.dslv.DragSortListView;

class ItemRemoveListener implements DragSortListView.RemoveListener {
        final CheckListEditView owner;

        ItemRemoveListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void remove(int i) {
            owner.adapter.removeItem((CheckListEntry)owner.adapter.getItem(i));
        }
    };
