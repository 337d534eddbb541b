/*
 * Checked exception that carries a numeric code besides its message; PaymentCard uses 4 for bad
 * replies, 9 for failed opens and 10 for failed exchanges.
 */
package com.jaldalor.e.a.errors;

public class CodedException extends Exception
{
    private int error;
    
    public CodedException(int code, String message) 
    {
        super(message);
        error = code;
    }
    
    public CodedException(int code, String message, Throwable cause) 
    {
        super(message, cause);
        error = code;
    }
    
    public int getCode()
    {
        return error;
    }
}
