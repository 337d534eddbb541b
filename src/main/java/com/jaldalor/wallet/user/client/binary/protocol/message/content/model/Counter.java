/*
 * Serializable pair of an int count and an optional Integer limit; Transaction uses it for amount
 * and RoutedRecord uses it for route.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;

@ServiceName("e38dbec5-1255-4af1-b291-52fb30411fbe")
public class Counter implements Serializable {

  private int count;
  /**
   * Null when no limit was set; unboxing getLimit into an int would then throw
   * NullPointerException.
   */
  private Integer limit;

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public void setLimit(Integer limit) {
    this.limit = limit;
  }

  public Integer getLimit() {
    return limit;
  }
}
