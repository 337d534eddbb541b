/*
 * Serializable value with a tag string, an int count and a raw label map.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Map;

@ServiceName("6acf6877-e6c8-4310-bbc2-0defd7546195")
public class TaggedMapValue implements Serializable {

  private String tag;
  /**
   * Set separately from labels, so nothing keeps it equal to the map's size.
   */
  private int count;
  private Map labels;

  public String getTag() {
    return tag;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void setLabels(Map labels) {
    this.labels = labels;
  }

  public int getCount() {
    return count;
  }

  public Map getLabels() {
    return labels;
  }
}
