package com.jaldalor.wallet.user.client.daos;

import java.io.IOException;

/**
 * Binary decoder.
 */
public interface BinaryDecoder {
  /**
   * Decode binary data into a LocalizedValue.
   *
   * @param data of binary
   * @param length passed along with the data
   * @return LocalizedValue
   * @throws IOException if unable to read from data
   */
  public LocalizedValue decode(byte[] data, Integer length) throws IOException;
}
