package com.jaldalor.payment.transaction;

/**
 * Completion listener that also lets the caller continue the payment it holds.
 */
public interface CancelableListener extends CompletionListener {
    
    /**
     * Continues the current payment
     * @throws GatewayException Payment Exception 
     */
    public void confirm() throws GatewayException;
}
