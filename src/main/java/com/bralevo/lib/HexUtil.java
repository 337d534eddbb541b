/*
 * Converts between byte arrays and hexadecimal text. Both toHex overloads funnel into the
 * count-based version. toHexByte formats a single value, and fromHex parses text back into bytes.
 */
package com.bralevo.lib;

public class HexUtil
{
  public static String toHex(byte[] bytes)
  {
    return toHex(bytes, true);
  }
  
  public static String toHex(byte[] bytes, int count, boolean spaced)
  {
    if ((bytes == null) || (count == 0)) {
      return null;
    }
    // Spaced output needs three characters per byte; the final space is trimmed below.
    int capacity = spaced ? count * 3 : count * 2;
    StringBuffer hex = new StringBuffer(capacity);
    for (int j = 0; j < count; j++)
    {
      byte value = bytes[j];
      // Masking and shifting take the high nibble, then the low one; {0x0A, 0xFF} spaced gives "0A
      // FF".
      hex.append("0123456789ABCDEF".charAt((value & 0xF0) >> 4)).append("0123456789ABCDEF".charAt(value & 0xF));
      if (spaced) {
        hex.append(" ");
      }
    }
    if (spaced) {
      hex.deleteCharAt(hex.length() - 1);
    }
    return hex.toString();
  }
  
  public static String toHex(byte[] bytes, boolean spaced)
  {
    if (bytes == null) {
      return null;
    }
    int length = bytes.length;
    return toHex(bytes, length, spaced);
  }
  
  public static String toHexByte(int value)
  {
    String str = "";
    // Adding 256 maps signed byte values into 0 to 255, so -1 becomes "ff " with lowercase digits.
    if (value < 0) {
      value += 256;
    }
    String prefix = value < 16 ? "0" : str;
    return prefix + Integer.toHexString(value) + " ";
  }
  
  // Parses hex digit pairs, skipping spaces
  public static byte[] fromHex(String hex)
  {
    int length = hex.length();
    // Half the length is enough room because each byte needs two characters; "0A FF" yields 2
    // bytes.
    byte[] buffer = new byte[length / 2];
    int out = 0;
    int pos = 0;
    int count = 0;
    while (pos < length)
    {
      if (hex.charAt(pos) != ' ')
      {
        buffer[out] = (byte)((Character.digit(hex.charAt(pos), 16) << 4) + Character.digit(hex.charAt(pos + 1), 16));
        out++;
        pos++;
        count++;
      }
      pos++;
    }
    byte[] result = new byte[count];
    System.arraycopy(buffer, 0, result, 0, count);
    return result;
  }
}
