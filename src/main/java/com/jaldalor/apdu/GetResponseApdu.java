package com.jaldalor.apdu;

/**
 * GET RESPONSE (00 C0 00 00 00): fetches the data that a 61xx status announced.
 */
public class GetResponseApdu extends ApduCommand {
    public GetResponseApdu() {
        super((byte) 0x00, (byte) 0xC0, (byte) 0x00, (byte) 0x00, 256);
    }
}
