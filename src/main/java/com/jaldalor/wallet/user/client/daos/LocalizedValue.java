package com.jaldalor.wallet.user.client.daos;

import java.util.Map;

/**
 * LocalizedValue container.
 */
public class LocalizedValue {
  /**
   * Name of the value.
   */
  private String name = null;
  /**
   * Count of the value.
   */
  private Integer count = null;
  /**
   * Map of values.
   */
  Map value = null;

  /**
   * Set Name, Count and Value Map.
   *
   * @param name of the value
   * @param count of the value
   * @param value Map
   */
  public LocalizedValue(String name, Integer count, Map value) {
    this.name = name;
    this.count = count;
    this.value = value;
  }

  /**
   * Set Count and Value Map.
   *
   * @param count of the value
   * @param value Map
   */
  public LocalizedValue(Integer count, Map value) {
    // This constructor leaves name null, so getName returns null for such values.
    this.count = count;
    this.value = value;
  }

  public String getName() {
    return name;
  }

  public Integer getCount() {
    return count;
  }

  /**
   * Returns the stored map itself, not a copy, so changes made by the caller show through.
   */
  public Map getValues() {
    return value;
  }
}
