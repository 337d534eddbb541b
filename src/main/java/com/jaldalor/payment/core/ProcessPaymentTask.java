/*
 * Makes payment processing retryable with fixed inputs: retry re-enters owner.processPayment with
 * the request, options and configuration captured at construction.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.model.PaymentResult;
import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.ResultHandler;

class ProcessPaymentTask implements ExecutableAction
{
    final PaymentCardBase owner;
    final private PaymentEventListener paymentRequest;
    final private ResultHandler paymentOptions;
    final private PaymentResult paymentConfig;
    ProcessPaymentTask(PaymentCardBase owner, PaymentEventListener paymentRequest, ResultHandler paymentOptions, PaymentResult paymentConfig)
    {
        this.owner = owner;
        this.paymentRequest = paymentRequest;
        this.paymentOptions = paymentOptions;
        this.paymentConfig = paymentConfig;
    }
    @Override
    public void retry() throws GatewayException {
        // Passes itself as the retry action, so processPayment receives this same task and any
        // later retry repeats the call with identical arguments.
        this.owner.processPayment(paymentRequest, paymentOptions, paymentConfig, this);
    }
}
