package com.jaldalor.card.tlv;

/**
 * Static helpers that read 16-bit values from byte arrays and turn hexadecimal text into bytes.
 */
public class TlvUtils {

    /**
     * The final mask removes the sign extension from the high byte. For example, the bytes 12 34
     * give 0x1234 in big-endian order and 0x3412 in little-endian order.
     */
    public static final int readUnsignedShort(byte[] data, int offset, boolean littleEndian) {
        if (littleEndian) 
            return ((data[offset+1] << 8) | (data[offset] & 0xFF)) & 0xFFFF;
        else
            return ((data[offset] << 8) | (data[offset+1] & 0xFF)) & 0xFFFF;
    }
    
    /**
     * The value is read in big-endian order and treated as signed; for example, FF FE gives -2.
     */
    public static final short readShort(byte[] data, int offset) {
        return (short)readUnsignedShort(data, offset, false);
    }
    

    public static final byte[] hexToBytes(String hex) {
        
        byte[] res;
        // Null, the empty string and a bare "0x" all give an empty array.
        if(hex == null || hex.length() == 0 || hex.equals("0x")) {
        	res = new byte[0];
        } else {
	        // If starts with "0x"
	        if(hex.startsWith("0x"))
	            hex = hex.substring(2);
	        
	        // Two hex characters form a byte.
	        res = new byte[hex.length() / 2];
	    
	        // With an odd number of digits the last character is ignored. A character that is not
	        // a hex digit makes Integer.parseInt throw a NumberFormatException.
	        for (int i = 0; i < res.length; i++) {
	            // Get two hex digit parts representing one byte and parse it
	            int intVal = Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
	            res[i] = (byte)(intVal & 0xFF);
	        }
        }
        
        return res;
    }
    
}
