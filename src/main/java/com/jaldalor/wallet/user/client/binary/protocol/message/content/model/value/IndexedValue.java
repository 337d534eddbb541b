/*
 * Serializable value linking a UUID to a TaggedMapValue and an int position.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.UUID;

@ServiceName("54ec0da7-e600-4e9f-8975-a4e25d786f75")
public class IndexedValue implements Serializable {

  private UUID uuid;
  private TaggedMapValue tagged;
  /**
   * Defaults to 0 when never set, so an unset position cannot be told apart from position 0.
   */
  private int position;

  public UUID getUuid() {
    return uuid;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void setTagged(TaggedMapValue tagged) {
    this.tagged = tagged;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public TaggedMapValue getTagged() {
    return tagged;
  }

  public int getPosition() {
    return position;
  }
}
