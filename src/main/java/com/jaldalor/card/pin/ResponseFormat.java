package com.jaldalor.card.pin;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.payment.codec.HexUtils;

/**
 * Decodes four flag bytes and the header that follows them. Bit 7 of byte 1, and bits 1 and 0 of
 * bytes 2 and 3, are not read.
 */
class ResponseFormat
{

	private byte byte0 = 0;
    private boolean byte1Bit6 = false;
    private boolean byte1Bit5 = false;
    private boolean byte1Bit4 = false;
    private boolean byte1Bit3 = false;
    private boolean byte1Bit2 = false;
    private boolean byte1Bit1 = false;
    private boolean byte1Bit0 = false;
    private boolean byte2Bit7 = false;
    private boolean byte2Bit6 = false;
    private boolean byte2Bit5 = false;
    private boolean byte2Bit4 = false;
    private boolean byte2Bit3 = false;
    private boolean byte2Bit2 = false;
    private boolean byte3Bit7 = false;
    private boolean byte3Bit6 = false;
    private boolean byte3Bit5 = false;
    private boolean byte3Bit4 = false;
    private boolean byte3Bit3 = false;
    private boolean byte3Bit2 = false;

    private ResponseHeader afl;

    public ResponseFormat(byte[] data) throws TlvException
	{
		// A null array throws NullPointerException here. Fewer than 4 bytes is rejected; extra
		// bytes are allowed.
		if(data.length < 4)    throw new TlvException("Unexpected end of data.");
			
		byte0 = data[0];
        byte byte1 = data[1];
        byte1Bit6 = HexUtils.isBitSet(byte1, (byte)0x40);
        byte1Bit5 = HexUtils.isBitSet(byte1, (byte)0x20);
        byte1Bit4 = HexUtils.isBitSet(byte1, (byte)0x10);
        byte1Bit3 = HexUtils.isBitSet(byte1, (byte)0x08);
        byte1Bit2 = HexUtils.isBitSet(byte1, (byte)0x04);
        byte1Bit1 = HexUtils.isBitSet(byte1, (byte)0x02);
        byte1Bit0 = HexUtils.isBitSet(byte1, (byte)0x01);

        byte byte2 = data[2];
        byte2Bit7 = HexUtils.isBitSet(byte2, (byte)0x80);
        byte2Bit6 = HexUtils.isBitSet(byte2, (byte)0x40);
        byte2Bit5 = HexUtils.isBitSet(byte2, (byte)0x20);
        byte2Bit4 = HexUtils.isBitSet(byte2, (byte)0x10);
        byte2Bit3 = HexUtils.isBitSet(byte2, (byte)0x08);
        byte2Bit2 = HexUtils.isBitSet(byte2, (byte)0x04);

        byte byte3 = data[3];
        byte3Bit7 = HexUtils.isBitSet(byte3, (byte)0x80);
        byte3Bit6 = HexUtils.isBitSet(byte3, (byte)0x40);
        byte3Bit5 = HexUtils.isBitSet(byte3, (byte)0x20);
        byte3Bit4 = HexUtils.isBitSet(byte3, (byte)0x10);
        byte3Bit3 = HexUtils.isBitSet(byte3, (byte)0x08);
        byte3Bit2 = HexUtils.isBitSet(byte3, (byte)0x04);

        // ResponseHeader receives the whole array, including the four flag bytes already decoded
        // above.
        afl = new ResponseHeader(data);

	}
	
	public boolean getByte1Bit4()
	{
		return byte1Bit4;
	}
	
	public boolean getByte1Bit3()
	{
		return byte1Bit3;
	}
	
	public boolean getByte1Bit2()
	{
		return byte1Bit2;
	}
	
	public boolean getByte2Bit7()
	{
		return byte2Bit7;
	}
	
	public boolean getByte2Bit6()
	{
		return byte2Bit6;
	}
	
	public boolean getByte2Bit5()
	{
		return byte2Bit5;
	}
	
	public boolean getByte2Bit4()
	{
		return byte2Bit4;
	}
	
	public boolean getByte2Bit3()
	{
		return byte2Bit3;
	}
	
	public boolean getByte2Bit2()
	{
		return byte2Bit2;
	}
	
	public ResponseHeader getAfl()
	{
		return afl;
	}

}
