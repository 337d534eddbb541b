/*
 * Serializable value tying a UUID and an int version to an IntMapValue payload.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.UUID;

@ServiceName("e83f6f84-16be-48c0-bccf-549142513e9a")
public class NestedValue implements Serializable {

  private UUID uuid;
  private IntMapValue payload;
  /**
   * Primitive, so an unset version reads as 0.
   */
  private int version;

  public UUID getUuid() {
    return uuid;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setPayload(IntMapValue payload) {
    this.payload = payload;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public IntMapValue getPayload() {
    return payload;
  }

  public int getVersion() {
    return version;
  }
}
