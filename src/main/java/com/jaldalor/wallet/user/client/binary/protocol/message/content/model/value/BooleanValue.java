/*
 * ValueBase subtype holding a Boolean that may be null, unlike FlagValue, whose primitive flag
 * defaults to false.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("26f57a42-74a4-4288-95fc-bfed8d168be2")
public class BooleanValue extends ValueBase implements Serializable {

  private Boolean flag;

  public Boolean getFlag() {
    return flag;
  }

  public void setFlag(Boolean flag) {
    this.flag = flag;
  }
}
