/*
 * Reloads the fragment's conflict list when run. ConflictListFragment posts it to the UI thread
 * from its store observer.
 */
package com.jaldalor.wallet.user.client.conflict;

class ReloadRunnable implements Runnable {
    final ConflictListFragment fragment;

    ReloadRunnable(ConflictListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadConflicts(fragment.getView());
    }
}
