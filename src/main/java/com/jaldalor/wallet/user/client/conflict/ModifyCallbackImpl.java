/*
 * Receives the activity's answer to the modify request made by showResolutionDialog. On confirm,
 * it shows a ShellDialog message. On a selection, it marks the item pending on the adapter and
 * opens a ResolutionDialog. The dialog reports its outcome to a ResolutionHandler, which clears
 * the pending id again.
 */
package com.jaldalor.wallet.user.client.conflict;

import com.jaldalor.wallet.user.client.DialogCallback;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ModifyCallbackImpl implements DialogCallback {
    final ConflictAdapter adapter;
    final ConflictItem item;

    ModifyCallbackImpl(ConflictAdapter adapter, ConflictItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onConfirm() {
        ShellDialog
                .forMessage(adapter.activity, adapter.activity
                        .getString(R.string.shell_message_denied_to_modify_wallet_item))
                .show();
    }

    @Override
    public void onItemSelected(int index) {
        adapter.pendingItemId = item.getMessage();
        new ResolutionDialog(adapter.getActivity(), item.getMessage(), new ResolutionHandler(this))
                .show();
    }
}
