package com.jaldalor.apdu;

/**
 * A command to a card application failed: a status word that the caller rejects, a response
 * that does not parse, or (as CommunicationException) the transport.
 */
public class CommandException extends Exception {
    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
