/*
 * ValueBase subtype holding a primitive long, which reads 0 when unset; NullableLong is the
 * variant that allows null.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("dbd3001d-21d5-4944-bae2-f4269becd529")
public class LongValue extends ValueBase implements Serializable {

  private long value;

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    this.value = value;
  }
}
