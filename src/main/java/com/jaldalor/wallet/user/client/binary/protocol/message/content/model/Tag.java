/*
 * BaseRecord subtype carrying a single tag string, which is set and read with no validation.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("5fa1e311-a03f-479e-8922-d1f7177a1b16")
public class Tag extends BaseRecord implements Serializable {

  private String tag;

  public String getTag() {
    return tag;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }
}
