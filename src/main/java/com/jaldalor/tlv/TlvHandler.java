package com.jaldalor.tlv;

/**
 * Used for encountered TLVs.
 *
 *
 */
public interface TlvHandler {
    /**
     * Handles encountered TLVs.
     *
     * @param tag
     *            The TLV tag of the TLV element.
     * @param data
     *            The data. TLV encoded data contains this TLV element.
     * @param valueOffset
     *            The position to begin reading the value of the TLV element.
     * @param length
     *            The length of the value of the TLV element.
     * @throws TlvHandlerException
     */
    void handle(int tag, byte[] data, int valueOffset, int length) throws TlvHandlerException;
}
