package com.bralevo.lib;

public class HexUtil
{
  public static String toHex(byte[] paramArrayOfByte)
  {
    return toHex(paramArrayOfByte, true);
  }
  
  /**
   * Null input or a zero count gives null; with spacing the trailing space is dropped, e.g. {0x1A,
   * 0x02} gives "1A 02".
   */
  public static String toHex(byte[] paramArrayOfByte, int paramInt, boolean paramBoolean)
  {
    if ((paramArrayOfByte == null) || (paramInt == 0)) {
      return null;
    }
    int i = paramBoolean ? paramInt * 3 : paramInt * 2;
    StringBuffer localStringBuffer = new StringBuffer(i);
    for (int j = 0; j < paramInt; j++)
    {
      byte k = paramArrayOfByte[j];
      // Masking with 0xF0 before the shift keeps negative bytes inside the 16-character table.
      localStringBuffer.append("0123456789ABCDEF".charAt((k & 0xF0) >> 4)).append("0123456789ABCDEF".charAt(k & 0xF));
      if (paramBoolean) {
        localStringBuffer.append(" ");
      }
    }
    if (paramBoolean) {
      localStringBuffer.deleteCharAt(localStringBuffer.length() - 1);
    }
    return localStringBuffer.toString();
  }
  
  public static String toHex(byte[] paramArrayOfByte, boolean paramBoolean)
  {
    if (paramArrayOfByte == null) {
      return null;
    }
    int i = paramArrayOfByte.length;
    return toHex(paramArrayOfByte, i, paramBoolean);
  }
  
  public static String toHexByte(int paramInt)
  {
    String str = "";
    if (paramInt < 0) {
      // Maps signed byte values to 0..255, e.g. -1 gives "ff " in lowercase with a trailing space.
      paramInt += 256;
    }
    String prefix = paramInt < 16 ? "0" : str;
    return prefix + Integer.toHexString(paramInt) + " ";
  }
  
  // Parses hex digit pairs, skipping spaces
  public static byte[] fromHex(String paramString)
  {
    int length = paramString.length();
    byte[] buffer = new byte[length / 2];
    int out = 0;
    int pos = 0;
    int count = 0;
    while (pos < length)
    {
      if (paramString.charAt(pos) != ' ')
      {
        // Consumes two characters per byte; spaces are skipped only between pairs.
        buffer[out] = (byte)((Character.digit(paramString.charAt(pos), 16) << 4) + Character.digit(paramString.charAt(pos + 1), 16));
        out++;
        pos++;
        count++;
      }
      pos++;
    }
    // Trims to the bytes actually parsed, e.g. "1A 02" yields 2 bytes.
    byte[] result = new byte[count];
    System.arraycopy(buffer, 0, result, 0, count);
    return result;
  }
}
