package com.jaldalor.wallet.user.client.shell.main;

/**
 * Refreshes the drawer items of the main activity.
 */
class RefreshDrawerRunnable implements Runnable {

    /** Parent {@link MainActivity}. */
    final MainActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    RefreshDrawerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        // Lets refreshDrawerItems be passed wherever a Runnable is taken.
        activity.refreshDrawerItems();
    }
}
