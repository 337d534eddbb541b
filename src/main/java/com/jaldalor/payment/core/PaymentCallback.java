package com.jaldalor.payment.core;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.ValueListener;
import com.jaldalor.payment.transaction.selection.SelectionHandler;

/**
 * abort clears the owner's timedOut flag. proceed sets it before pairing and uses
 * the handler from construction, not the one passed in.
 */
class PaymentCallback implements ValueListener
{
    final PaymentCardBase owner;
    final private SelectionHandler commandState;
    final private boolean retryOnFail;
    PaymentCallback(PaymentCardBase owner, SelectionHandler commandState, boolean retryOnFail)
    {
        this.owner = owner;
        this.commandState = commandState;
        this.retryOnFail = retryOnFail;
    }
    @Override
    public void abort()
    {
        owner.timedOut = false;
    }
    public void processStep(SelectionHandler commands) throws GatewayException
    {
        owner.timedOut = true;
        owner.initializeWithPairing(commandState, retryOnFail);
    }
    @Override
    public void proceed(Object value) throws GatewayException {
        this.processStep((SelectionHandler)value);
    }
}
