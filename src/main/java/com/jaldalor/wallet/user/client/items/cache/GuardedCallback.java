/*
 * Wraps a LocationCallback so that errors pass straight through, while a success is answered with
 * the manager's current items instead of the value received.
 */
package com.jaldalor.wallet.user.client.items.cache;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class GuardedCallback implements LocationCallback {
    final WalletItemManager cache;
    final LocationCallback callback;

    GuardedCallback(WalletItemManager cache, LocationCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override // com.jaldalor.wallet.user.client.LocationCallback
    public void onError(WalletException error) {
        this.callback.onError(error);
    }

    @Override // com.jaldalor.wallet.user.client.LocationCallback
    public void onSuccess(Object object) {
        try {
            // The incoming object is dropped; if reading the items throws WalletException, the
            // wrapped callback's onError receives it instead.
            this.callback.onSuccess(this.cache.getItems(null, null));
        } catch (WalletException ex) {
            this.callback.onError(ex);
        }
    }
}
