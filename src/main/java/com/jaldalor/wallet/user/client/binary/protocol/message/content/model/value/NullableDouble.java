/*
 * ValueBase subtype holding a boxed Double, so null can mark an absent value, which DoubleValue
 * cannot.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("6f33f273-d64d-4a9a-b874-4e98ad1e5889")
public class NullableDouble extends ValueBase implements Serializable {

  private Double value;

  public Double getValue() {
    return value;
  }

  public void setValue(Double value) {
    this.value = value;
  }
}
