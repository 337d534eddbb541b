package com.jaldalor.payment.transaction;

public interface ConfirmationListener extends CompletionListener {
    
    /**
     * Restarts the payment timer
     */
    public void restart() throws GatewayException;
}
