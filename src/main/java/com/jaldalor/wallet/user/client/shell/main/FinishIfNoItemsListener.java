package com.jaldalor.wallet.user.client.shell.main;

import android.content.DialogInterface;

/**
 * Listener for dialog that checks if we have any items displayed.
 * If not, it will finish the activity.
 */
class FinishIfNoItemsListener implements DialogInterface.OnClickListener {

    /** Parent {@link MainActivity}. */
    final MainActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    FinishIfNoItemsListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null fragment means the item list was never shown. Whichever button was pressed, the
        // activity then finishes instead of staying empty.
        if (activity.walletItemsFragment == null) {
            // finish activity if no wallet items were displayed after closing dialog
            activity.finish();
        }
    }
}
