package com.jaldalor.payment.core;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.ResultHandler;

/**
 * enterPin starts the payment with the PIN. cancel releases the card lock but does not reset the
 * payment.
 */
class ConfirmPinListener implements PinListener
{
    private PaymentCardBase owner;
    private PaymentEventListener request;
    private ResultHandler options;

    public ConfirmPinListener(PaymentCardBase owner, PaymentEventListener request, ResultHandler options)
    {
        this.owner = owner;
        this.request = request;
        this.options = options;
    }

    @Override
    public void enterPin(String pin) throws GatewayException
    {
        this.owner.startPaymentWithPin(pin, request, options);
    }

    @Override
    public void cancel()
    {
        owner.releaseCardLock();
    }
}
