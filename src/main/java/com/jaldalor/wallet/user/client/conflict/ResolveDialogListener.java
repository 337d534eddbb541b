package com.jaldalor.wallet.user.client.conflict;

import android.widget.Toast;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Resolved goes back to the caller. Cancelled ends the modification and stays on the details. Failed
 * only shows a long toast.
 */
class ResolveDialogListener implements ResolutionCallback {
  final ConflictActionCallback callback; 
  
  ResolveDialogListener(ConflictActionCallback callback) {
    this.callback = callback;
  }
  
  @Override
  public void onResolved()
  {
    // go back to caller action
    callback.fragment.getWalletActivity().backPressed(null);
  }

  @Override
  public void onCancelled()
  {
    // stay
    callback.fragment.getWalletActivity().cancelModification(callback.fragment.getItemKeyId());
  }

  @Override
  public void onFailed()
  {
    // stay
    Toast.makeText(callback.fragment.getActivity(),
      R.string.umwi_synch_conflict_view_conflict_resolution_failure,
      Toast.LENGTH_LONG).show();
  }
}
