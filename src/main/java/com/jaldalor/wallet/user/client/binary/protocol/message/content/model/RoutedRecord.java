/*
 * Serializable record combining a Counter route with a raw attribute map; GroupValue wraps it as a
 * ValueBase.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Map;

@ServiceName("782b7c3a-4224-4d32-a842-b5d9de45f60b")
public class RoutedRecord implements Serializable {

  private Counter route;
  /**
   * Raw Map, so attribute entries are unchecked and must be cast when read.
   */
  private Map attributes;

  public Counter getRoute() {
    return route;
  }

  public void setRoute(Counter route) {
    this.route = route;
  }

  public void setAttributes(Map attributes) {
    this.attributes = attributes;
  }

  public Map getAttributes() {
    return attributes;
  }
}
