/*
 * Holds a byte array with its byte count, built empty, zeroed to a size, copied from an array or
 * parsed from hex text. The no-argument and null-string constructors leave data null with length
 * 0. copyIn writes into the existing array, clear zeros it, and toString decodes it as UTF-8.
 */
package com.jaldalor.payment.codec;

import java.io.UnsupportedEncodingException;

/** 
 * Class to handle hexadecimal buffers. Count the byte size of the buffer 
 * and interpret the input / output strings 
 *
 */
public class HexBuffer {
	
	private byte[] data;
	private int length;
	
	public HexBuffer() {
		super();
	}

	public HexBuffer(int length) {
		super();
		this.length = length;
		this.data = new byte[length];
	}

	/**
	 * Copies value, so later changes to the caller's array leave the buffer alone.
	 */
	public HexBuffer(byte[] value) {
		super();
		this.length = value.length;
		this.data = new byte[this.length];
		System.arraycopy(value, 0, this.data, 0, this.length);
	}
	
	/**
	 * Two hex characters per byte, e.g. "0AFF" gives {0x0A, (byte) 0xFF}.
	 */
	public HexBuffer(String value) {
		super();
		if (value == null) {
			this.length = 0;
		} else {
			int l = value.length();
			if (value.length() % 2 != 0) {
				throw new IllegalArgumentException("Number of characters should be even for an hexadecimal buffer");
			}
			this.length = l / 2;
			this.data =  new byte[this.length];
			for (int i = 0; i< this.length; i++) {
				this.data[i] = (byte) Integer.parseInt(value.substring(i*2,i*2+2), 16);
			}
		}
	}	

	public void copyIn(byte[] arrayToCopy, int start, int destinationBufferStartIndex, int length) {
		if (arrayToCopy == null) {
			return;
		}
		// Skips without error a copy that would run past the end.
		if ((destinationBufferStartIndex+length)>this.data.length) {
			return;
		}
		System.arraycopy(arrayToCopy, start, this.data, destinationBufferStartIndex, length);
	}

	/**
	 * Returns the live array, not a copy.
	 */
	public byte[] getData() {
		return data;
	}

	public int getLength() {
		return length;
	}
	
	public String toHexString() {
		return HexUtils.toHexString(this.data);
	}
	
	public void clear() {
		int length = this.data.length;
		for (int i=0;i<length;i++) {
			this.data[i] = (byte)0x00;
		}
	}
	
    public String toString() {
        String s;
		try {
			s = new String(this.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s = this.toHexString();
		}
        
        return s;
    }
}
