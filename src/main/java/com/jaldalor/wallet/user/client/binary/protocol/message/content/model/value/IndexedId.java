/*
 * Serializable pairing of a UUID with an int index, each set independently; the index defaults to
 * 0.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.UUID;

@ServiceName("6745ea1d-79d0-48a9-866e-4d6a93f8a381")
public class IndexedId implements Serializable {

  private UUID uuid;
  private int index;

  public UUID getUuid() {
    return uuid;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public int getIndex() {
    return index;
  }
}
