package com.jaldalor.payment.transaction;

/**
 * Completion listener that also lets the caller abort the ongoing payment.
 */
public interface CancelableListener extends CompletionListener {
    
    /**
     * Cancel the current payment
     * @throws GatewayException Payment Exception 
     */
    public void cancel() throws GatewayException;
}
