/*
 * Carries every value verifyPinAndContinue needs across a PIN prompt, so the prompt can resume
 * verification with the entered PIN added as the first argument.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.model.PaymentResult;
import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.ResultHandler;

/**
 * enterPin continues verification and carries the retry flag along. cancel resets the payment
 * only on a first attempt; on a retry the payment state is left alone.
 */
class PaymentPinListener implements PinListener
{
    private PaymentCardBase owner;
    private PaymentEventListener request;
    private ResultHandler options;
    private ExecutableAction callback;
    private PaymentResult cardRecord;
    /**
     * Set when this prompt follows an earlier attempt; besides gating cancel, it is forwarded
     * unchanged to verifyPinAndContinue.
     */
    private boolean isRetry;

    public PaymentPinListener(PaymentCardBase owner, PaymentEventListener request, ResultHandler options, ExecutableAction callback, PaymentResult cardRecord, boolean isRetry)
    {
        this.owner = owner;
        this.request = request;
        this.options = options;
        this.callback = callback;
        this.cardRecord = cardRecord;
        this.isRetry = isRetry;
    }

    @Override
    public void enterPin(String pin) throws GatewayException
    {
        this.owner.verifyPinAndContinue(pin, request, options, callback, cardRecord, isRetry);
    }

    @Override
    public void cancel() throws GatewayException
    {
        // On a first attempt resetPayment runs and may throw GatewayException out of cancel; on a
        // retry cancel returns without touching the card.
        if (!isRetry)
        {
            this.owner.resetPayment();
        }
    }
}
