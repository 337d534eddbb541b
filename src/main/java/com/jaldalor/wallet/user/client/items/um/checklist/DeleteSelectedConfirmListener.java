/*
 * Handles confirming the delete-selected dialog by removing the adapter's checked entries, ending
 * the action mode and reloading the list.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;
import android.support.v7.view.ActionMode;

class DeleteSelectedConfirmListener implements DialogInterface.OnClickListener {
        final ActionModeCallback owner;
        final ActionMode actionMode;

        DeleteSelectedConfirmListener(ActionModeCallback owner, ActionMode actionMode) {
            this.owner = owner;
            this.actionMode = actionMode;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Checked entries must be removed before finish, because onDestroyActionMode clears
            // the selection.
            owner.editView.adapter.removeCheckedItems();
            actionMode.finish();
            owner.editView.refreshItems();
        }
    }
