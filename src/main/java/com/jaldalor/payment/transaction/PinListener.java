package com.jaldalor.payment.transaction;

/**
 * Completion listener that can also submit a PIN as a string.
 */
public interface PinListener extends CompletionListener {
    
    /**
     * Confirm the current PIN entry
     * @throws GatewayException Payment Exception 
     */
    public void enterPin(String pin) throws GatewayException;
}
