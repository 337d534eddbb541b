/*
 * Builds a fixed 17-byte frame around a 10-byte value. The frame holds six header bytes, then the
 * value at indexes 6 to 15, then 0x03 at index 16.
 */
package com.jaldalor.emv.message;

public class MaidRequest {

	private byte[] frame = null;

	public MaidRequest(byte[] maid) {
		if(maid == null) {
            throw new NullPointerException("maid");
        }

        if(maid.length != 10) {
            throw new IllegalArgumentException("maid with invalid length.");
        }

        frame = new byte[17];
		frame[0] = 0x02;
		frame[1] = 0x00;
		frame[2] = 0x0d;
		frame[3] = 0x01;
		frame[4] = 0x01;
		frame[5] = 0x01;

		for(int i=0; i<maid.length; i++) {
			frame[i+6] = maid[i];
		}

		frame[16] = 0x03;
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public byte[] getFrame() {
		return frame;
	}

}
