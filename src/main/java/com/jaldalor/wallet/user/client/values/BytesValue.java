package com.jaldalor.wallet.user.client.values;

/**
 * Value object containing an byte array
 *
 */
public class BytesValue extends Value {
    /**
     * byte array
     */
    private byte[] data;

    /**
     * Constructor to create a new value object
     *
     * @param data byte array
     */
    public BytesValue(byte[] data) {
        // The array is stored as given, not copied, so the caller and any reader share one array.
        this.data = data;
    }

    /**
     * Get the byte array
     * @return byte array
     */
    public byte[] getData() {
        return data;
    }
}
