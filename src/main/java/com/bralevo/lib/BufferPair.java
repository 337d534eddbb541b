/*
 * Plain holder for two byte arrays, both null until assigned.
 */
package com.bralevo.lib;

public class BufferPair
{
  public byte[] primary = null;
  public byte[] secondary = null;
}
