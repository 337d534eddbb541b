/*
 * Sends command 0x80 F2 with P1 0x40 and the caller's P2 and data. buildCommand encodes that data
 * as TLV: an empty 0x4F tag, optional 0x9F70 and 0x87 filters, then a 0x5C list of the tags asked
 * for back.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.payment.codec.ShortBytes;
import com.jaldalor.tlv.TlvBuilder;

public class GetStatusCommand extends com.jaldalor.apdu.ApduCommand
{
    public GetStatusCommand(byte p2, byte[] data)
    {
        super((byte) 0x80, (byte) 0xF2, (byte) 0x40, p2, data, 256);
    }
    
    public static byte[] buildCommand(BytePair bytePair, Byte byte1)
    {
        TlvBuilder builder = new TlvBuilder();
        
        // The empty 0x4F is always present; a null bytePair or byte1 just leaves its tag out.
        builder.add(0x4F, new byte[0]);
        
        if(bytePair != null)
        {
            builder.add(0x9F70, bytePair.getBytes());
        }
        
        if(byte1 != null)
        {
            builder.addByte(0x87, byte1);
        }
        
        // list of the requested tags
        builder.add(0x5C, new byte[] {0x4F, (byte) 0x87, ShortBytes.getShortByte((short) 0x9F70, true), ShortBytes.getShortByte((short) 0x9F70, false), (byte) 0xA6});
        
        return builder.encode();
    }
}
