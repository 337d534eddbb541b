package com.jaldalor.payment.transaction;

/**
 * Base for the listeners that let a caller finish a pending step.
 */
public interface CompletionListener {
    
    /**
     * Cancels the pending step
     * @throws GatewayException Payment Exception 
     */
    public void cancel() throws GatewayException;
}
