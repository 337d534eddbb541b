package com.jaldalor.versionchecker.service;

/**
 * Wraps any transport, protocol, data or non-token service failure of a version check. The
 * original exception is kept as the cause.
 */
public class CommunicationException extends Exception {
    // / <summary>
    // / Initializes a new instance of the <see cref="CommunicationException"/> class
    // / with a specified error message and a reference to the inner exception
    // / that is the cause of this exception.
    // / </summary>
    // / <param name="message">The error message that explains the reason for
    // / the exception.</param>
    // / <param name="innerException">The exception that is the cause of the
    // / current exception.</param>
    public CommunicationException(String message,Throwable innerException) {
        super(message, innerException);
    }
}
