/*
 * Confirms removing all entries by calling setShowDoneItems(false) on the owning edit view, which
 * hands false to the adapter and reloads the list.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {

        final CheckListEditView owner;

        DeleteAllConfirmListener(CheckListEditView checkListEditView) {
            this.owner = checkListEditView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.setShowDoneItems(false);
        }
    }
