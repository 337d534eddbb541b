package com.jaldalor.card.pin;

/**
 * The card data that a MasterCard payment needs for its GENERATE AC commands: the application
 * interchange profile from GET PROCESSING OPTIONS, and the PAN and its sequence number from the
 * application records.
 */
public class Configuration {
    private final byte[] applicationInterchangeProfile;
    private final byte[] pan;
    private final byte[] panSequenceNumber;

    public Configuration(byte[] applicationInterchangeProfile, byte[] pan, byte[] panSequenceNumber) {
        this.applicationInterchangeProfile = applicationInterchangeProfile;
        this.pan = pan;
        this.panSequenceNumber = panSequenceNumber;
    }

    public byte[] getApplicationInterchangeProfile() {
        return applicationInterchangeProfile;
    }

    public byte[] getPan() {
        return pan;
    }

    public byte[] getPanSequenceNumber() {
        return panSequenceNumber;
    }
}
