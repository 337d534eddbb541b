/*
 * Serializable map that carries a label and an int priority; DatedValue embeds one.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Map;

@ServiceName("fb7345f1-4682-425c-a694-1c397f18d817")
public class LabeledMap implements Serializable {

  private String label;
  private int priority;
  /**
   * Raw Map of attributes whose entries are unchecked; it stays null until setAttributes is
   * called.
   */
  private Map attributes;

  public String getLabel() {
    return label;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setAttributes(Map attributes) {
    this.attributes = attributes;
  }

  public int getPriority() {
    return priority;
  }

  public Map getAttributes() {
    return attributes;
  }
}
