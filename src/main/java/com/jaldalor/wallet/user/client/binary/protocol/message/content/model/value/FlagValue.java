/*
 * ValueBase subtype with a primitive boolean flag that defaults to false and can never be null.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("a499068a-3df3-4f67-9f84-5b1481b33717")
public class FlagValue extends ValueBase implements Serializable {

  private boolean flag;

  public void setFlag(boolean flag) {
    this.flag = flag;
  }

  public boolean getFlag() {
    return flag;
  }
}
