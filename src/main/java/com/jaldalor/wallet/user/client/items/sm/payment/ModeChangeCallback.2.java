package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Forwards the mode change outcome to the listener's callback; a success result is always replaced
 * by null.
 */
class ModeChangeCallback implements LocationCallback {

    final ModeChangeListener outer;

    ModeChangeCallback(ModeChangeListener outer) {
        this.outer = outer;
    }

    @Override
    public void onError(WalletException error) {
        outer.callback.onError(error);
    }

    @Override
    public void onSuccess(Object result) {
        outer.callback.onSuccess(null);
    }
}
