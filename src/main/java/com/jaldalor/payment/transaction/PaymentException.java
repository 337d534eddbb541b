/*
 * Checked exception for payment session failures, built from a message and optionally a cause.
 */
package com.jaldalor.payment.transaction;

public class PaymentException extends Exception {
    
    public PaymentException(String string) {
        super(string);
    }
    
    public PaymentException(String msg, Throwable innerException) {
        super(msg, innerException);
    } 
}
