/*
 * ValueBase subtype wrapping a RoutedRecord, so a routed record can go wherever a ValueBase is
 * expected.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value;

import com.jaldalor.wallet.user.client.binary.ServiceName;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.RoutedRecord;

import java.io.Serializable;

@ServiceName("4ba0bafb-9640-4ac2-bb74-afe45fcbca7c")
public class GroupValue extends ValueBase implements Serializable {

  private RoutedRecord group;

  public RoutedRecord getGroup() {
    return group;
  }

  public void setGroup(RoutedRecord group) {
    this.group = group;
  }
}
