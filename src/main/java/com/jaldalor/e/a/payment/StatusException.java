/*
 * Checked exception carrying the CardStatus it reports; PaymentCard.refresh declares it.
 */
package com.jaldalor.e.a.payment;

public class StatusException extends Exception
{
    private CardStatus status;
    
    public StatusException(CardStatus status, String message)
    {
        super(message);
        this.status = status;
    }
    
    public CardStatus getStatus()
    {
        return status;
    }
}
