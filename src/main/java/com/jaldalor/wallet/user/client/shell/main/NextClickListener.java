package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;

/**
 * Advances the tutorial to the next page when clicked.
 */
class NextClickListener implements View.OnClickListener {

    /** Parent {@link TutorialActivity}. */
    final TutorialActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    NextClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View view) {
        // All page logic is in advancePage; this listener keeps no page state.
        activity.advancePage();
    }
}
