package com.jaldalor.payment.transaction;

/**
 * Base for the listeners that let a caller finish a pending step.
 */
public interface CompletionListener {
    
    /**
     * Confirms the current payment request
     * @throws GatewayException Payment Exception 
     */
    public void complete() throws GatewayException;
}
