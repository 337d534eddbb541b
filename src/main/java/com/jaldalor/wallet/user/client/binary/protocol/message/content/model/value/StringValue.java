/*
 * ValueBase subtype holding a single text string, which may be null.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("d236f072-3a49-4ca7-b8bd-d2e4feba5812")
public class StringValue extends ValueBase implements Serializable {

  private String text;

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }
}
