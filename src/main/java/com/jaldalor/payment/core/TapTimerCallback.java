/*
 * Ends a payment when the tap window expires without being stopped: it hands the step and extras
 * to the result handler, if any, and then resets the payment. A reset failure is only logged,
 * because onTimeout declares no checked exceptions.
 */
package com.jaldalor.payment.core;

import com.jaldalor.logging.Logger;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.ResultHandler;
import com.jaldalor.payment.timeout.TimeoutListener;

class TapTimerCallback implements TimeoutListener
{
    final PaymentCardBase owner;
    private ResultHandler operator;
    private ExecutableAction paymentStep;
    private PaymentExtras listener;
    private boolean cancelled;

    public TapTimerCallback(PaymentCardBase owner, ResultHandler operator, ExecutableAction paymentStep, PaymentExtras listener)
    {
        this.owner = owner;
        this.operator = operator;
        this.paymentStep = paymentStep;
        this.listener = listener;
        cancelled = false;
    }

    @Override
    public void onTimeout()
    {
        boolean localCanceled = false;
        // The stop flag is read under the owner's transaction lock; once onStop has set it, the
        // timeout does nothing at all.
        synchronized (this.owner.transactionLock)
        {
            localCanceled = cancelled;
        }

        if (localCanceled) return;

        // With no result handler the reset still runs.
        if (this.operator != null) {
            this.operator.onResult(this.paymentStep, this.listener);
        }

        try {
            owner.resetPayment();
        } catch (GatewayException ex) {
            Logger.error("PAYMENT_CORE", "TapTimerCallback failed on finishing/stopping the payment.");
        }
    }

    @Override
    public void onStop()
    {
        cancelled = true;
    }
}
