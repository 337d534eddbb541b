package com.jaldalor.tlv;

/**
 * An exception thrown by TlvParser.
 *
 *
 */
public class TlvException extends Exception {
    /**
     * Initializes a new instance of the TlvException class.
     */
    public TlvException() {
        super();
    }

    /**
     * Initializes a new instance of the TlvException class.
     *
     * @param message
     *            A message describing the exception.
     */
    public TlvException(String message) {
        // Thrown by TlvParser for truncated data, over-long tags and unsupported length forms.
        super(message);
    }

    /**
     * Initializes a new instance of the TlvException class.
     *
     * @param message
     *            A message describing the exception.
     * @param cause
     *            The cause of the exception.
     */
    public TlvException(String message, Throwable cause) {
        // processAll uses this to carry a TlvHandlerException as the cause.
        super(message, cause);
    }
}
