/*
 * ValueBase subtype holding a primitive double, which reads 0.0 when unset; NullableDouble is the
 * variant that allows null.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("6b43a31f-dd69-4cea-9e0c-bd371a125d3b")
public class DoubleValue extends ValueBase implements Serializable {

  private double value;

  public double getValue() {
    return value;
  }

  public void setValue(double value) {
    this.value = value;
  }
}
