/*
 * ValueBase subtype wrapping a KeyedMap, so a keyed map can go wherever a ValueBase is expected.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.KeyedMap;

import java.io.Serializable;

@ServiceName("0486b80d-8625-4cf5-9f6d-7c528419a66d")
public class ObjectValue extends ValueBase implements Serializable {

  private KeyedMap nested;

  public KeyedMap getNested() {
    return nested;
  }

  public void setNested(KeyedMap nested) {
    this.nested = nested;
  }
}
