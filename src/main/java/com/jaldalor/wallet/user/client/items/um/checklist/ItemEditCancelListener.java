/*
 * Cancelling the entry edit dialog ends any running selection action mode and leaves the entry
 * unchanged.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;

class ItemEditCancelListener implements DialogInterface.OnCancelListener {
        final CheckListEditView owner;

        ItemEditCancelListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            owner.finishActionMode();
        }
    };
