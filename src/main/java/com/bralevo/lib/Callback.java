/*
 * Receiver for status codes, error codes, and packets paired with cookies.
 */
package com.bralevo.lib;

public abstract interface Callback
{
  public abstract void onCode(int code);
  
  public abstract void onError(int code);
  
  public abstract void onPacket(byte[] message, byte[] cookie);
}
