/*
 * Serializable value combining a UUID, a LabeledMap, an int rank and a Date. The date has only a
 * setter, so this class cannot return it.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@ServiceName("4fce8f72-e5e1-452e-847e-8f26d4ac5727")
public class DatedValue implements Serializable {

  private UUID uuid;
  private LabeledMap labeled;
  private int rank;
  /**
   * Stored by reference, so later changes to the caller's Date object show up in this value.
   */
  private Date date;

  public UUID getUuid() {
    return uuid;
  }

  public void setRank(int rank) {
    this.rank = rank;
  }

  public void setLabeled(LabeledMap labeled) {
    this.labeled = labeled;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public LabeledMap getLabeled() {
    return labeled;
  }

  public int getRank() {
    return rank;
  }
}
