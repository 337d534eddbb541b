/*
 * Handles cancelling the delete-selected dialog. It finishes the action mode, which clears the
 * selection through onDestroyActionMode, and the owning edit view reloads its entries without
 * removing anything.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;
import android.support.v7.view.ActionMode;

class DeleteSelectedCancelListener implements DialogInterface.OnCancelListener {
        final ActionModeCallback owner;
        final ActionMode actionMode;

        DeleteSelectedCancelListener(ActionModeCallback owner, ActionMode actionMode) {
            this.owner = owner;
            this.actionMode = actionMode;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            actionMode.finish();
            owner.editView.refreshItems();
        }
    }
