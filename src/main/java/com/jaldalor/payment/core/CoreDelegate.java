package com.jaldalor.payment.core;

import com.jaldalor.payment.transaction.ConfirmationListener;
import com.jaldalor.payment.transaction.GatewayException;

/**
 * Delegate for handling events from payment gateway core.
 *
 */
public class CoreDelegate implements ConfirmationListener {
    private PaymentCardBase core;

    /**
     * Creates delegate.
     */
    public CoreDelegate(PaymentCardBase core) {
        this.core = core;
    }

    /**
     * Restarting only stops the transaction timer; payment state is reset later by
     * cancel().
     */
    @Override
    public void restart() {
        core.cancelTransactionTimer();
    }

    @Override
    public void cancel() throws GatewayException {
        core.resetPayment();
    }
}
