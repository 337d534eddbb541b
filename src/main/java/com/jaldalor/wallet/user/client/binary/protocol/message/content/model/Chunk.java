/*
 * Serializable holder for a block of bytes with an int offset and an optional Integer size.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("7ee88ac2-2f04-4ce5-9ed9-e042e9c3baca")
public class Chunk implements Serializable {

  private int offset;
  private byte[] data;
  /**
   * Boxed, so size can be null when it was never set, while offset, being an int, defaults to 0.
   */
  private Integer size;

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  public Integer getSize() {
    return size;
  }
}
