/*
 * Reacts to the choices of the item-modification flow started from the conflict details menu.
 * Confirming only shows a denial message. Selecting any entry opens a resolution dialog for the
 * fragment's item, with the dialog's outcome handled by a ResolveDialogListener.
 */
package com.jaldalor.wallet.user.client.conflict;

import com.jaldalor.wallet.user.client.DialogCallback;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ConflictActionCallback implements DialogCallback {
  final ConflictDetailsFragment fragment; 
  
  ConflictActionCallback(ConflictDetailsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onConfirm()
  {
    ShellDialog.forMessage(fragment.getActivity(), fragment.getString(R.string.shell_message_denied_to_modify_wallet_item)).show();
  }

  @Override
  public void onItemSelected(int idx)
  {
    new ResolutionDialog(fragment.getActivity(), fragment.getItemKeyId(), new ResolveDialogListener(this)).show();
  }
}
