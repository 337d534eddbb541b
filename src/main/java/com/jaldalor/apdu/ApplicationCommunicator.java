package com.jaldalor.apdu;

/**
 * Sends APDUs to the card application that the implementation has selected.
 */
public interface ApplicationCommunicator {
    ApduResponse exchange(ApduCommand apdu) throws CommunicationException;
}
