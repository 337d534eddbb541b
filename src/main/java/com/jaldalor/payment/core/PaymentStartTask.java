/*
 * Holds a pending payment start until the user decides: confirm passes the four stored values to
 * the owning card in the order checkThenResume takes them, while cancel discards the attempt.
 * Nothing is cleared after either call, so calling confirm twice repeats the resume.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.CancelableListener;
import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.ResultHandler;

/**
 * Confirming hands the saved request back to owner.checkThenResume,
 * and only cancel resets the payment.
 */
class PaymentStartTask implements CancelableListener
{
    private PaymentCardBase owner;
    private PaymentEventListener paymentRequest;
    private ResultHandler paymentOptions;
    private ExecutableAction callback;
    private PaymentExtras listener;

    public PaymentStartTask(PaymentCardBase owner, PaymentEventListener paymentRequest, ResultHandler paymentOptions, ExecutableAction callback, PaymentExtras listener)
    {
        this.owner = owner;
        this.paymentRequest = paymentRequest;
        this.paymentOptions = paymentOptions;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public void confirm() throws GatewayException
    {
        owner.checkThenResume(paymentRequest, paymentOptions, callback, listener);
    }

    @Override
    public void cancel() throws GatewayException
    {
        // Only resetPayment runs here, with no releaseCardLock call as in the PIN listeners; its
        // GatewayException propagates to the caller.
        owner.resetPayment();
    }
}
