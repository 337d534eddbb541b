/*
 * Serializable pair of an int count and a raw entry map.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Map;

@ServiceName("6c76ac98-7784-4528-994c-523312afd212")
public class CountedMap implements Serializable {

  /**
   * Set separately from entries, and nothing keeps it equal to the map's size; for example, a
   * count of 3 with an empty map is accepted.
   */
  private int count;
  private Map entries;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setEntries(Map entries) {
    this.entries = entries;
  }

  public Map getEntries() {
    return entries;
  }
}
