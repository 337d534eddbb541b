/*
 * Runnable whose run method does nothing; it holds the HideKeyboardResultReceiver it was
 * constructed with.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

class NoOpRunnable implements Runnable {

    final HideKeyboardResultReceiver receiver;

    NoOpRunnable(HideKeyboardResultReceiver results) {
        receiver = results;
    }

    @Override
    public void run() {
        // intentionally empty
    }
}
