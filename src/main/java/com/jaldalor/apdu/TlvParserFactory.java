package com.jaldalor.apdu;

import com.jaldalor.tlv.TlvException;

/**
 * Builds the object for a TLV value, e.g. the proprietary template of an FCI.
 */
public interface TlvParserFactory {
    TlvObject create(byte[] data, int offset, int length) throws TlvException;
}
