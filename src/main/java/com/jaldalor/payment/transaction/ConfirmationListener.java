package com.jaldalor.payment.transaction;

public interface ConfirmationListener extends CompletionListener {
    
    /**
     * Confirms the card payment
     */
    public void confirm();
}
