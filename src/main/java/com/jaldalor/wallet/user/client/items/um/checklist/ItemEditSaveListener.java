/*
 * Saves the edit dialog: the entry is renamed from the dialog's text and updated in the adapter,
 * then any action mode is finished and the dialog is closed.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.View;

class ItemEditSaveListener implements View.OnClickListener {
        final CheckListEntry item;
        final CheckListEditView owner;

        ItemEditSaveListener(CheckListEditView owner, CheckListEntry item) {
            this.owner = owner;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // owner.itemEditDialog must still hold the dialog that editItem opened for this entry.
            item.setName(owner.itemEditDialog.getInputText());
            owner.adapter.updateItem(item);
            owner.finishActionMode();
            owner.itemEditDialog.dismiss();
        }
    };
