/*
 * Confirms removing done entries by calling setShowDoneItems(true) on the owning edit view, which
 * hands true to the adapter and reloads the list.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;

class DeleteDoneConfirmListener implements DialogInterface.OnClickListener {

        final CheckListEditView owner;

        DeleteDoneConfirmListener(CheckListEditView checkListEditView) {
            this.owner = checkListEditView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            owner.setShowDoneItems(true);
        }
    }
