/*
 * Handles the choice on the required-update dialog: accepting opens the update link and closes the
 * start screen, and declining closes it as well, so neither choice calls routeStart to continue
 * startup.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.versionchecker.UpdateDialogChoiceListener;

/**
 * Listener for required update dialog.
 */
class RequiredUpdateListener implements UpdateDialogChoiceListener {

    final StartScreenVersionCheckView parent;

    /**
     * Constructor.
     * @param parent the parent.
     */
    RequiredUpdateListener(StartScreenVersionCheckView parent) {
        this.parent = parent;
    }

    @Override
    public void onUpdateAccepted() {
        parent.openUpdateLink();
        parent.activity.finish();
    }

    @Override
    public void onUpdateDeclined() {
        parent.activity.finish();
    }
}
