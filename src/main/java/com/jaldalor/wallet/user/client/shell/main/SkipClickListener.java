package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;

/**
 * Finishes the tutorial when clicked.
 */
class SkipClickListener implements View.OnClickListener {

    /** Parent {@link TutorialActivity}. */
    final TutorialActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    SkipClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // Ends the tutorial from any page through finishWizard.
        activity.finishWizard();
    }
}
