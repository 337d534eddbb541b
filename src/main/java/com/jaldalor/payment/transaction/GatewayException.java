/*
 * Checked exception that tags a gateway failure with a GatewayErrorType. Constructors that take a
 * type store it as given, and the message-and-cause constructor without one falls back to GENERAL.
 */
package com.jaldalor.payment.transaction;

public class GatewayException extends Exception {

    private GatewayErrorType errorType = null;
    
    public GatewayException(String string, GatewayErrorType type) {
        super(string);
        this.errorType = type;
    }
    
    public GatewayException(String msg, GatewayErrorType type, Throwable innerException) {
        super(msg, innerException);
        this.errorType = type;
    } 
    
    public GatewayException(String msg, Throwable innerException) {
        super(msg, innerException);
        this.errorType = GatewayErrorType.GENERAL;
    } 
}
