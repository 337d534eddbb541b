/*
 * Turns the dialog's outcome into adapter and activity updates, clearing the adapter's pending id
 * in all three cases. Success refreshes the adapter, which reloads the list through
 * ConflictsRefreshListener. Cancellation and failure end the activity's modification of the item,
 * and failure also shows a long toast.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.widget.Toast;

import com.jaldalor.wallet.user.client.wallegro.R;

class ResolutionHandler implements ResolutionCallback {
    final ModifyCallbackImpl callback;

    ResolutionHandler(ModifyCallbackImpl callback) {
        this.callback = callback;
    }

    @Override
    public void onResolved() {
        callback.adapter.notifyDataSetChanged();
        callback.adapter.pendingItemId = null;
    }

    @Override
    public void onCancelled() {
        callback.adapter.activity.cancelModification(callback.item.getMessage());
        callback.adapter.pendingItemId = null;
    }

    @Override
    public void onFailed() {
        Toast.makeText(callback.adapter.getActivity(),
                R.string.umwi_synch_conflict_view_conflict_resolution_failure, Toast.LENGTH_LONG)
                .show();
        callback.adapter.activity.cancelModification(callback.item.getMessage());
        callback.adapter.pendingItemId = null;
    }
}
