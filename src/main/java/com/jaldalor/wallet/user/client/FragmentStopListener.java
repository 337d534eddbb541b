package com.jaldalor.wallet.user.client;

/**
 * Listener notified when a fragment is stopped.
 * 
 */
public interface FragmentStopListener {

    /**
     * An fragment stop callback.
     */
    void onFragmentStopped();
}
