/*
 * Receives the outcome of a refresh started by RefreshClickListener, and hides the loader in both
 * cases. Success passes a null result to the listener's callback if there is one. Failure instead
 * shows a failure message through the shell, with a ReportErrorListener holding the error.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class RefreshCallback implements LocationCallback {

    final RefreshClickListener outer;

    RefreshCallback(RefreshClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onSuccess(Object result) {
        outer.card.dismissLoader();
        if (outer.callback != null) {
            outer.callback.onSuccess(null);
        }
    }

    @Override
    public void onError(WalletException error) {
        outer.card.dismissLoader();
        outer.shell.showMessage(R.string.smwi_payment_card_failed_message, new ReportErrorListener(this, error));
    }
}
