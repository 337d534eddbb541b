package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.versionchecker.UpdateDialogChoiceListener;

/**
 * Listener for recommended update dialog.
 */
class RecommendedUpdateListener implements UpdateDialogChoiceListener {

    /** Parent {@link StartScreenVersionCheckView}. */
    final StartScreenVersionCheckView parent;

    /**
     * Constructor.
     * @param parent the parent.
     */
    RecommendedUpdateListener(StartScreenVersionCheckView parent) {
        this.parent = parent;
    }

    @Override
    public void onUpdateAccepted() {
        // The link opens first, then the start screen finishes. Declining continues startup,
        // unlike a required update.
        parent.openUpdateLink();
        parent.activity.finish();
    }

    @Override
    public void onUpdateDeclined() {
        // Just proceed to the next step
        parent.activity.routeStart();
    }
}
