/*
 * Rebuilds the conflict list whenever an observed adapter reports a full data change, such as
 * ResolutionHandler's notifyDataSetChanged.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.support.v7.widget.RecyclerView;

class ConflictsRefreshListener extends RecyclerView.AdapterDataObserver {

    final ConflictListFragment fragment;

    ConflictsRefreshListener(ConflictListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        fragment.loadConflicts(fragment.getView());
    }
}
