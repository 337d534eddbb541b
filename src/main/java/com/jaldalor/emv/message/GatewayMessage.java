package com.jaldalor.emv.message;

import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.tlv.TlvBuilder;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Frames and fields of the gateway messages after the 0101 exchange: a body is the message type
 * (2 bytes), the message id 01, for responses the request status, then the fields as TLV.
 */
class GatewayMessage {

    static byte[] frame(int messageType, TlvBuilder fields) {
        byte[] tlv = fields.encode();
        int bodyLength = 3 + tlv.length;
        byte[] frame = new byte[bodyLength + 4];
        frame[0] = 0x02;
        frame[1] = (byte) (bodyLength >> 8);
        frame[2] = (byte) bodyLength;
        frame[3] = (byte) (messageType >> 8);
        frame[4] = (byte) messageType;
        frame[5] = 0x01;
        System.arraycopy(tlv, 0, frame, 6, tlv.length);
        frame[frame.length - 1] = 0x03;
        return frame;
    }

    /**
     * @return the fields of a checked response, by tag.
     * @throws CodedException 19 when the fields do not parse, or as ResponseValidator.
     */
    static Map<Integer, byte[]> fields(byte[] data, int messageType) throws CodedException {
        ResponseValidator.validateMessage(data, messageType);
        final Map<Integer, byte[]> fields = new HashMap<Integer, byte[]>();
        try {
            new TlvParser(data, 7, data.length - 8, new TlvHandler() {
                @Override
                public void handle(int tag, byte[] value, int offset, int length) {
                    byte[] field = new byte[length];
                    System.arraycopy(value, offset, field, 0, length);
                    fields.put(tag, field);
                }
            }).processAll();
        } catch (TlvException e) {
            throw new CodedException(19, "PCE mobile gateway response format failure.", e);
        }
        return fields;
    }
}
