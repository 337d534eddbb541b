package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

/**
 * Tags and lengths are read from data, while values are taken from a separate source array in
 * sequence. The n-th tag therefore receives the next lengthOfData bytes of source.
 */
class TlvParser {
    protected int offset, end;
    protected byte[] data;
    protected TlvHandler handler;

    private byte[] source;
    private int bytesConsumed;

    /**
     * Initializes new instance of TlvParser.
     * @param data Tags and lengths to parse
     * @param sourceData Values handed to the handler, consumed in order.
     * @param offset Offset of TLV-data inside the data byte-array.
     * @param length Length of TLV-data inside the data byte-array.
     * @param handler
     */
    public TlvParser(byte[] data, byte[] sourceData, int offset, int length, TlvHandler handler) throws TlvException {
        if (data == null){
            throw new NullPointerException("format");
        }
        if (sourceData == null){
            throw new NullPointerException("data");
        }
        if (handler == null){
            throw new NullPointerException("handler");
        }
        if (offset < 0){
            throw new IllegalArgumentException("offset is negative.");
        }
        if (length < 0){
            throw new IllegalArgumentException("length is negative.");
        }
        if (data.length < offset + length){
            throw new TlvException("Unexpected end of data.");
        }
        this.data = data;
        this.offset = offset;
        this.end = offset + length;
        this.handler = handler;
        this.bytesConsumed = 0;
        this.source = sourceData;
    }

    /**
     * Parses TLV-data.
     * @throws TlvException if the data ends early or the handler fails.
     */
    public void parseAll() throws TlvException{
        while (offset < end){
            byte tag = data[offset++];
    
            short fourByteTag = 0;
            // A tag byte whose low five bits are all set is followed by a second tag byte. For
            // example, 0x9F then 0x4F gives 0x9F4F.
            if ((byte) (tag & 0x1f) == 0x1f){
                if (offset >= end){
                    throw new TlvException("Unexpected end of data.");
                }
                
                // The signed byte sign-extends when shifted. The cast to short keeps the low 16
                // bits, and the handler call masks with 0xffff.
                fourByteTag = (short) ((tag << 8) | (data[offset++] & 0xff));
            }
            int lengthOfData = readLength();
            // The value length is checked against the remaining source bytes, not against data.
            if (lengthOfData > source.length - bytesConsumed){
                throw new TlvException("Unexpected end of data.");
            }
            try{
                if (fourByteTag == 0){
                    handler.handle(tag & 0xff, source, bytesConsumed, lengthOfData);
                } else {
                    handler.handle(fourByteTag & 0xffff, source, bytesConsumed, lengthOfData);
                }
            } catch (TlvHandlerException e){
                throw new TlvException("TLV handling failed. See cause.", e);
            }

            // The source position advances only after the handler returns without error.
            bytesConsumed += lengthOfData;
        }
    }

   /**
     * Reads the length of TLV data from current offset.
     * @return Length of TLV data.
     * @throws TlvException if the data ends early.
     */
    protected int readLength() throws TlvException{
        if (offset >= end){
            throw new TlvException("Unexpected end of data.");
        }

        // data[offset] is signed, so the long-form test masks it with 0xFF first.
        int result = data[offset++];
        if ((result & 0xFF) >= 0x80){
            int lengthBytesCount = (byte)(result & 0x7F); // Remove most significant bit to get first length byte.

            // One to three following bytes form a big-endian length. For example, 0x82 0x01 0x00
            // gives 256.
            if (lengthBytesCount > 0 && lengthBytesCount < 4){
                // This ensures the last length byte still lies before end.
                if (offset + lengthBytesCount - 1 >= end){
                    throw new TlvException("Unexpected end of data.");
                }

                result = 0;
                for (int i = 0; i < lengthBytesCount; i++) {
                    result = (result << 8) | (data[offset++] & 0xff);
                }
            } else {
                // The indefinite form (0x80) and counts of four or more are taken as the length byte itself.
                result = result & 0xff;
            }
        }
        return result;
    }
}
