package com.bralevo.lib;

/**
 * Receives result codes, errors and packets as pairs of byte arrays.
 */
public abstract interface Callback
{
  public abstract void onCode(int paramInt);
  
  public abstract void onError(int paramInt);
  
  public abstract void onPacket(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2);
}
