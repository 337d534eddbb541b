/*
 * ValueBase subtype holding a boxed Long, so null can mark an absent value, which LongValue
 * cannot.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("dc44672d-7346-47ee-8b69-a26001c2a0aa")
public class NullableLong extends ValueBase implements Serializable {

  private Long value;

  public Long getValue() {
    return value;
  }

  public void setValue(Long value) {
    this.value = value;
  }
}
