package com.jaldalor.smartcard;

import com.jaldalor.apdu.ApduCommand;

/**
 * READ RECORD (ISO 7816-4): 00 B2, the record number in P1, the short file identifier in the high
 * five bits of P2 with 100 (P1 is a record number), Le 00.
 */
public class ReadRecordRequest extends ApduCommand {
    public ReadRecordRequest(int sfi, int recordNumber) {
        super((byte) 0x00, (byte) 0xB2, (byte) recordNumber, (byte) ((sfi << 3) | 0x04), 256);
    }
}
