package com.jaldalor.card.pin;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.payment.codec.HexUtils;

/**
 * Keeps only bits 7, 6, 4 and 3 of the first byte. toBytes() drops every other bit, so 0xFF comes
 * back as 0xD8.
 */
class BitFlags
{
	private boolean bit7 = false;
    private boolean bit6 = false;
    private boolean bit4 = false;
    private boolean bit3 = false;
    
    public BitFlags(byte[] data) throws TlvException
    {
        if(data == null)    throw new NullPointerException("data");
        // An empty array throws here. Bytes after the first are ignored.
        if(data.length < 1) throw new TlvException("Unexpected end of data.");

        byte value = data[0];

        bit7 = HexUtils.isBitSet(value, (byte)0x80);
        bit6 = HexUtils.isBitSet(value, (byte)0x40);
        bit4 = HexUtils.isBitSet(value, (byte)0x10);
        bit3 = HexUtils.isBitSet(value, (byte)0x08);
    }
    
    public void setBit7(boolean bit7)
    {
    	this.bit7 = bit7;
    }
    
    public boolean getBit7()
    {
    	return bit7;
    }
    
    public void setBit6(boolean bit6)
    {
    	this.bit6 = bit6;
    }
    
    public boolean getBit6()
    {
    	return bit6;
    }
    
    public void setBit4(boolean bit4)
    {
    	this.bit4 = bit4;
    }
    
    public boolean getBit4()
    {
    	return bit4;
    }
    
    public void setBit3(boolean bit3)
    {
    	this.bit3 = bit3;
    }
    
    public boolean getBit3()
    {
    	return bit3;
    }
    
    public byte[] toBytes()
    {
        // Starts from zero so that unmodelled bits are always clear in the output.
        byte value = 0;
        
        value = HexUtils.setBit(value, (byte)0x80, bit7);
        value = HexUtils.setBit(value, (byte)0x40, bit6);
        value = HexUtils.setBit(value, (byte)0x10, bit4);
        value = HexUtils.setBit(value, (byte)0x08, bit3);

        return new byte[] { value };
    }
}
