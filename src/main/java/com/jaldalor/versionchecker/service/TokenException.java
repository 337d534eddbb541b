package com.jaldalor.versionchecker.service;

/**
 * Thrown when the service rejects the application token. The constructor is protected, so only
 * this package or subclasses create it.
 */
public class TokenException extends Exception{
    // / <summary>
    // / Initializes a new instance of the <see cref="TokenException"/> class
    // / with a specified error message, a reference to the inner exception
    // / that is the cause of this exception and provided error code.
    // / </summary>
    // / <param name="message">The error message that explains the reason for
    // / the exception.</param>
    // / <param name="innerException">The exception that is the cause of the
    // / current exception.</param>
    // / <param name="type">Error code.</param>
    protected TokenException(String message, Throwable innerException, ErrorCode type) {
        super(message, innerException);
        // A null error code is rejected after the superclass constructor has run.
        if (type == null) {
            throw new NullPointerException("type");
        }
    }
}
