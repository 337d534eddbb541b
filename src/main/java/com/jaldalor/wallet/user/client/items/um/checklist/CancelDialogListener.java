/*
 * Closes the wallet activity when a dialog is cancelled, but only while the owning check-list edit
 * fragment is still active; otherwise the cancel is ignored.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final CheckListEditFragment2 owner;

    CancelDialogListener(CheckListEditFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (!owner.isFragmentActive()) {
            return;
        }
        owner.getWalletActivity().finish();
    }
}
