/*
 * ValueBase subtype holding a raw byte array, which is stored and returned by reference.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("851fe2a2-9e5b-4324-941c-2f5ec4738930")
public class BinaryValue extends ValueBase implements Serializable {

  private byte[] bytes;

  public void setBytes(byte[] bytes) {
    this.bytes = bytes;
  }

  public byte[] getBytes() {
    return bytes;
  }
}
