/*
 * Serializable pairing of an int index with a raw entry map; NestedValue carries one as its
 * payload.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Map;

@ServiceName("6f36a8f8-b021-4b55-abf8-f57a92355c26")
public class IntMapValue implements Serializable {

  private int index;
  /**
   * Raw Map, so entry key and value types are unchecked and readers must cast them.
   */
  private Map entries;

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setEntries(Map entries) {
    this.entries = entries;
  }

  public Map getEntries() {
    return entries;
  }
}
