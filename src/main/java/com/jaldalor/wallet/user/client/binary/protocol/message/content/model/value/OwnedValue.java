/*
 * Serializable value tying a UUID and an int rank to a CountedMap.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.UUID;

@ServiceName("944212af-cddd-4160-8ed8-84ee96a7fc87")
public class OwnedValue implements Serializable {

  private UUID uuid;
  private CountedMap counted;
  /**
   * Primitive, so an unset rank reads as 0.
   */
  private int rank;

  public UUID getUuid() {
    return uuid;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setCounted(CountedMap counted) {
    this.counted = counted;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public CountedMap getCounted() {
    return counted;
  }

  public int getRank() {
    return rank;
  }
}
