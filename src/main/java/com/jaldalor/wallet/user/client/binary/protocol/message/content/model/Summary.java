/*
 * Serializable summary of three nullable counts and two KeyedMap references, primary and
 * secondary. Only total and pending have getters here; failed, primary and secondary are set
 * through setters alone.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("788b5ec8-2d26-4b7a-979e-fa2620e93e0f")
public class Summary implements Serializable {

  /**
   * Boxed, so null marks an unset count; unboxing getTotal or getPending into an int while it is
   * null throws NullPointerException.
   */
  private Integer total;
  private Integer pending;
  private Integer failed;
  private KeyedMap primary;
  private KeyedMap secondary;

  public Integer getTotal() {
    return total;
  }

  public void setPrimary(KeyedMap primary) {
    this.primary = primary;
  }

  public void setTotal(Integer total) {
    this.total = total;
  }

  public Integer getPending() {
    return pending;
  }

  public void setSecondary(KeyedMap secondary) {
    this.secondary = secondary;
  }

  public void setPending(Integer pending) {
    this.pending = pending;
  }

  public void setFailed(Integer failed) {
    this.failed = failed;
  }
}
