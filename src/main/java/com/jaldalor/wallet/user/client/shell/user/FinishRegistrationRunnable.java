/*
 * Runnable, posted to the UI thread, that finishes the registration activity held by the given
 * callback.
 */
package com.jaldalor.wallet.user.client.shell.user;

class FinishRegistrationRunnable implements Runnable {
    final RegistrationUrlCallback callback;

    FinishRegistrationRunnable(RegistrationUrlCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.finish();
    }
}
