/*
 * Moves a dragged entry in the adapter from its start position to its drop position. A drop back
 * onto the same position is ignored, so the adapter is left untouched.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.mobeta.android.dslv.DragSortListView;

class ItemDragListener implements DragSortListView.DropListener {
        final CheckListEditView owner;

        ItemDragListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void drop(int i, int i2) {
            if (i != i2) {
                owner.adapter.moveItem(i, i2);
            }
        }
    };
