/*
 * Serializable pairing of a text string with an int index; ArrayValue stores these in its items
 * array.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("7c9db28b-1a2f-4da1-8823-c67f254a229c")
public class IndexedString implements Serializable {

  private String text;
  private int index;

  public String getText() {
    return text;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public void setText(String text) {
    this.text = text;
  }

  public int getIndex() {
    return index;
  }
}
