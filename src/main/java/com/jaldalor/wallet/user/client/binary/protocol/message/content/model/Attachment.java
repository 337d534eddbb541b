/*
 * Serializable holder for a named binary attachment and its MIME type, tagged with a ServiceName
 * identifier. Setters store values without any validation.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("21c032d9-1395-4dbb-96c4-eb8c4c3ef5a7")
public class Attachment implements Serializable {

  private String name;
  private String mimeType;
  private byte[] content;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Keeps the caller's array reference, not a copy, so later writes to that array show through
   * getContent.
   */
  public void setContent(byte[] content) {
    this.content = content;
  }

  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public byte[] getContent() {
    return content;
  }
}
