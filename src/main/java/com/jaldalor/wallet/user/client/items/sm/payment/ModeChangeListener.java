/*
 * When a new payment mode is chosen, shows a loading progress dialog and asks the card to apply
 * the mode. It passes a ModeChangeCallback built around this listener, which gives that callback
 * access to the card and the stored LocationCallback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentMode;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentModeChangedListener;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Listener reacting to a change of the payment mode.
 */
class ModeChangeListener implements PaymentModeChangedListener {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    ModeChangeListener(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    public void onPaymentModeChanged(final PaymentMode paymentMode) {
        card.showProgressDialog(R.string.smwi_payment_card_progress_loading_data, null);
        card.performOperationFinished(paymentMode, new ModeChangeCallback(this));
    }
}
