package com.jaldalor.card.apdu;

import com.jaldalor.apdu.ApduResponse;

/**
 * Decodes a two-byte reply to PIN verification into three values: success, retries left and
 * blocked. Replies that fit none of the handled status word forms are rejected.
 */
public class VerifyPinResponse extends ApduResponse {

    private boolean success;

    private int retriesLeft;

    private boolean blocked;

    public VerifyPinResponse(byte[] data) {
        super(data);

        // Only a bare status word is accepted, with no response data before it.
        if(data.length != 2)
            throw new IllegalArgumentException("Length of value is not 2.");

        short swValue = getStatusWord();

        if(swValue == (short)0x9000) {
            this.success = true;
            // -1 marks that the status word does not give a retry count.
            this.retriesLeft = -1;
            this.blocked = false;
        } else if(swValue == (short)0x6983) {
            this.success = false;
            this.retriesLeft = -1;
            this.blocked = true;
        } else {
            // This branch accepts only status words of the form 0x63Cx, with the low nibble x
            // giving the retries left.
            if(((byte)(swValue >> 8)) != (byte)0x63 || ((byte)(swValue & 0xF0)) != (byte)0xC0)
                throw new IllegalArgumentException("Unexpected APDU response.");

            this.success = false;
            // For example, 0x63C2 gives two retries left. 0x63C0 gives zero retries and also sets
            // blocked.
            this.retriesLeft = swValue & 0x0F;
            this.blocked = this.retriesLeft == 0;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public int getRetriesLeft() {
        return retriesLeft;
    }

    public boolean isBlocked() {
        return blocked;
    }

}
