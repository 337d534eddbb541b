package com.jaldalor.card.pin;

/**
 * Unpacks a 6-byte profile into separate flag fields. Of these fields, only byte0HighNibble has a
 * getter.
 */
class ProfileFlags
{
	private byte byte0HighNibble = 0;
	private byte byte0Bits76 = 0;
	private boolean byte0Bit0 = false;
	private boolean byte1Bit6 = false;
	private boolean byte1Bit4 = false;
	private boolean byte1Bit3 = false;
	private boolean byte1Bit2 = false;
	private byte byte2HighNibble = 0;
	private byte byte2LowNibble = 0;
	private boolean byte3Bit7 = false;
	private boolean byte3Bit3 = false;
	private boolean byte3Bit2 = false;
	private boolean byte3Bit1 = false;
	private boolean byte3Bit0 = false;
	private boolean byte4Bit7 = false;
	private boolean byte4Bit6 = false;
	private boolean byte4Bit5 = false;
	private boolean byte4Bit4 = false;
	private boolean byte4Bit3 = false;
	private boolean byte4Bit2 = false;
	private boolean byte4Bit1 = false;
	private boolean byte4Bit0 = false;
	private boolean byte5Bit7 = false;
	private boolean byte5Bit6 = false;
	private boolean byte5Bit5 = false;
	private boolean byte5Bit4 = false;
	private boolean byte5Bit3 = false;
	private boolean byte5Bit1 = false;
	private boolean byte5Bit0 = false;
	
	public ProfileFlags(byte[] data)
	{
		if(data == null)            throw new NullPointerException("data");
		// The length must be exactly 6. Shorter or longer input is rejected before any byte is
		// read.
		if(data.length != 6)    throw new IllegalArgumentException("Data must have a length of 6.");
		
		// The mask 0x30 takes bits 5 and 4 only, so the result is 0..3. For example, 0x2F yields
		// 2.
		byte0HighNibble = (byte)((data[0] & 0x30) >> 4);
		byte0Bits76 = (byte)((data[0] & (byte)0xC0) >> 6);
		// The masks here are positive ints, so "> 0" is true exactly when the bit is set.
		byte0Bit0 = (data[0] & 0x01) > 0;
		byte1Bit6 = (data[1] & 0x40) > 0;
		byte1Bit4 = (data[1] & 0x10) > 0;
		byte1Bit3 = (data[1] & 0x08) > 0;
		byte1Bit2 = (data[1] & 0x04) > 0;
		// Splits byte 2 into two 0..15 values. For example, 0xA5 gives 10 and 5.
		byte2HighNibble = (byte)(((data[2] & 0xF0) >> 4) & 0x0F);
		byte2LowNibble = (byte)(data[2] & 0x0F);
		byte3Bit7 = (data[3] & (byte)0x80) > 0;
		byte3Bit3 = (data[3] & 0x08) > 0;
		byte3Bit2 = (data[3] & 0x04) > 0;
		byte3Bit1 = (data[3] & 0x02) > 0;
		byte3Bit0 = (data[3] & 0x01) > 0;
		byte4Bit7 = (data[4] & (byte)0x80) > 0;
		byte4Bit6 = (data[4] & 0x40) > 0;
		byte4Bit5 = (data[4] & 0x20) > 0;
		byte4Bit4 = (data[4] & 0x10) > 0;
		byte4Bit3 = (data[4] & 0x08) > 0;
		byte4Bit2 = (data[4] & 0x04) > 0;
		byte4Bit1 = (data[4] & 0x02) > 0;
		byte4Bit0 = (data[4] & 0x01) > 0;
		byte5Bit7 = (data[5] & (byte)0x80) > 0;
		byte5Bit6 = (data[5] & 0x40) > 0;
		byte5Bit5 = (data[5] & 0x20) > 0;
		byte5Bit4 = (data[5] & 0x10) > 0;
		byte5Bit3 = (data[5] & 0x08) > 0;
		byte5Bit1 = (data[5] & 0x02) > 0;
		byte5Bit0 = (data[5] & 0x01) > 0;
	}
       
	
		
		/// <summary>
		/// Returns the value of bits 5 and 4 of byte 0.
		/// </summary>
		public byte getTransactionResult()     
		{
			return byte0HighNibble;  
		}
		

}
