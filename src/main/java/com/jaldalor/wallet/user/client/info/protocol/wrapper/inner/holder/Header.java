/*
 * Serializable header holding an int version and a token string.
 */
package com.jaldalor.wallet.user.client.info.protocol.wrapper.inner.holder;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("7a227d33-b221-46c2-859f-183995dceb47")
public class Header implements Serializable {
  private int version;
  private String token;

  /**
   * Returns the version field; there is no separate code field, so getCode gives back whatever
   * setVersion stored.
   */
  public int getCode() {
    return version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
