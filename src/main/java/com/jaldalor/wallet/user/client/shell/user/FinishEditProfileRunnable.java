/*
 * Runnable, posted to the UI thread, that finishes the edit-profile activity held by the given
 * callback.
 */
package com.jaldalor.wallet.user.client.shell.user;

class FinishEditProfileRunnable implements Runnable {
    final EditProfileUrlCallback callback;

    FinishEditProfileRunnable(EditProfileUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
