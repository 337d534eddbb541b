/*
 * Serializable value holding a UUID, an int index and an array of IndexedString items.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.UUID;

@ServiceName("21c225f9-c3a2-4ad7-8a41-51e414afa6ef")
public class ArrayValue implements Serializable {

  private UUID uuid;
  private int index;
  /**
   * Each item carries its own index. Nothing here ties those indexes to array positions or to this
   * object's index, so they may disagree.
   */
  private IndexedString[] items;

  public UUID getUuid() {
    return uuid;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setUuid(UUID uuid) {
    this.uuid = uuid;
  }

  public void setItems(IndexedString[] items) {
    this.items = items;
  }

  public int getIndex() {
    return index;
  }

  public IndexedString[] getItems() {
    return items;
  }
}
