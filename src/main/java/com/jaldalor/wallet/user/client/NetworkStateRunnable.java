/*
 * Reloads the item repository when run; the second flag is true only while airplane mode is off,
 * and the third is always true.
 */
package com.jaldalor.wallet.user.client;

import android.content.Context;

import com.jaldalor.wallet.user.client.util.AppUtils;

class NetworkStateRunnable implements Runnable {
    
    final NetworkReceiver receiver;
    final Context context;
    
    NetworkStateRunnable(NetworkReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }
    
    @Override
    public void run() {
        WalletApplication.getItemRepository(context).reloadWithFlags(null, !AppUtils.isAirplaneModeOn(context), true);
    }
    
}
