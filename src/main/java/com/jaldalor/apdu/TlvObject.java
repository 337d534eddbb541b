package com.jaldalor.apdu;

/**
 * A TLV structure that keeps its encoded form.
 */
public abstract class TlvObject {
    protected byte[] encoded;

    public byte[] getEncoded() {
        return encoded;
    }
}
