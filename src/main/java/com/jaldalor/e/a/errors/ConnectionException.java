/*
 * Checked exception with a code, caught by PaymentCard around connection open and transmit calls.
 */
package com.jaldalor.e.a.errors;

public class ConnectionException extends Exception
{
    private int error;
    
    public ConnectionException(int code, String message) 
    {
        super(message);
        error = code;
    }
}
