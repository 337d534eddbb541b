/*
 * Lets a PIN prompt drive a card-details request: the entered PIN goes to the owning card together
 * with the session captured at construction, and cancelling the prompt frees the card lock rather
 * than leaving it held.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentProcessListener;
import com.jaldalor.payment.transaction.PinListener;

/**
 * enterPin fetches card details with the PIN, and cancel always releases the card lock.
 */
class CardDetailsPinListener implements PinListener
{
    private PaymentCardBase owner;
    private PaymentProcessListener session;

    public CardDetailsPinListener(PaymentCardBase owner, PaymentProcessListener session)
    {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public void enterPin(String pin) throws GatewayException
    {
        this.owner.getCardDetailsWithPin(pin, this.session);
    }

    @Override
    public void cancel() { owner.releaseCardLock(); }
}
