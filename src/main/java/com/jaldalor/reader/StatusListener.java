/*
 * Callbacks for readiness, failure and release, handed to In2payProvider by SecureElementManager.
 */
package com.jaldalor.reader;

public interface StatusListener {
    void onReady();

    void onFailed();

    void onReleased();
}
