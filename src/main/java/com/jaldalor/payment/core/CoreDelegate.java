package com.jaldalor.payment.core;

import com.jaldalor.payment.transaction.ConfirmationListener;
import com.jaldalor.payment.transaction.GatewayException;

/**
 * Delegate for handling events from payment gateway core.
 *
 */
public class CoreDelegate implements ConfirmationListener {
    private PaymentCore core;

    /**
     * Creates delegate.
     */
    public CoreDelegate(PaymentCore core) {
        this.core = core;
    }

    /**
     * Ending the session only stops the transaction timer; payment state is reset later by
     * complete().
     */
    @Override
    public void finishSession() {
        core.cancelTransactionTimer();
    }

    @Override
    public void complete() throws GatewayException {
        core.resetPayment();
    }
}
