package com.jaldalor.apdu;

/**
 * The APDU could not be exchanged with the card.
 */
public class CommunicationException extends CommandException {
    public CommunicationException(Throwable cause) {
        super("APDU exchange failed: " + cause, cause);
    }
}
