/*
 * Wraps a caller's LocationCallback for card initialization. Success is forwarded with a null
 * result, so whatever result arrived is dropped. On error it hides the loader and shows the
 * initialization-failed alert, then forwards the original error. The alert's OK and cancel
 * listeners each send onError(null) to the same wrapped callback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.wallegro.R;

class InitErrorCallback implements LocationCallback {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    InitErrorCallback(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onSuccess(null);
    }

    @Override
    public void onError(WalletException error) {
        card.dismissLoader();
        card.getActivityContext().showAlert(R.string.smwi_payment_card_initialization_failed_alert_dialog_message, new InitErrorOkListener(this), new InitErrorCancelListener(this));
        callback.onError(error);
    }
}
