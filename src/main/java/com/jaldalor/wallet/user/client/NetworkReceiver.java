package com.jaldalor.wallet.user.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>Receives connectivity changes and changes of the sync network settings, and passes the new
 * network state on to the wallet items off the main thread.</p>
 */
class NetworkReceiver extends BroadcastReceiver {

    /** Sent by the settings screen when a network type was allowed for synchronization. */
    static final String ACTION_NETWORK_PREFERENCES = "com.jaldalor.wallet.user.client.networkpreferences";

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new NetworkStateRunnable(this, context.getApplicationContext())).start();
    }
}
