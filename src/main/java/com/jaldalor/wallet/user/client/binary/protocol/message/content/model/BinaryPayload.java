/*
 * BaseRecord subtype wrapping one byte array.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("a91db16e-f585-4298-b1b5-5b69201eef7a")
public class BinaryPayload extends BaseRecord implements Serializable {

  private byte[] bytes;

  /**
   * Returns the stored array itself, so a caller that modifies it changes this object's contents.
   */
  public byte[] getBytes() {
    return bytes;
  }
}
