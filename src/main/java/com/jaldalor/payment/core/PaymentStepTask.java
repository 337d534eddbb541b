/*
 * Makes a data transfer retryable: the request and options fixed at construction are sent again
 * through owner.transferData on each retry call, so every retry repeats the identical transfer.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.ResultHandler;

class PaymentStepTask implements ExecutableAction
{
    final PaymentCardBase owner;
    final private PaymentEventListener request;
    final private ResultHandler options;
    PaymentStepTask(PaymentCardBase owner, PaymentEventListener request, ResultHandler options)
    {
        this.owner = owner;
        this.request = request;
        this.options = options;
    }
    @Override
    public void retry() throws GatewayException {
        this.owner.transferData(this.request, this.options);
    }
}
