/*
 * Serializable holder pairing a text label with raw image bytes.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("c72e9dc6-2b42-4ebe-a892-a0543fb6be28")
public class ImageData implements Serializable {

  private String label;
  private byte[] data;

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Stores the caller's array reference with no copy or size check, so a null or empty array is
   * kept as given.
   */
  public void setData(byte[] data) {
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }
}
