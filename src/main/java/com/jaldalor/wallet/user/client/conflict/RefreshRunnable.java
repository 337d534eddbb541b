/*
 * Runs the fragment's rebuild on whichever thread it is posted to, which is the UI thread when
 * ConflictDetailsFragment.update posts it.
 */
package com.jaldalor.wallet.user.client.conflict;

class RefreshRunnable implements Runnable {
  final ConflictDetailsFragment fragment;

  RefreshRunnable(ConflictDetailsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.onItemUpdated();
  }
}
