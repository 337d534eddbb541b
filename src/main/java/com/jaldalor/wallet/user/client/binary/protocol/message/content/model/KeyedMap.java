/*
 * Serializable record of a String key and a map of values; Summary and ObjectValue embed it.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Map;

@ServiceName("f6219aed-423a-40da-a9fc-dc7e78b6bcc8")
public class KeyedMap implements Serializable {

	private String key;
	/**
	 * Raw Map, so key and value types are unchecked; readers must cast entries, and a wrong type
	 * fails only at the cast.
	 */
	private Map values;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public void setValues(Map values) {
    this.values = values;
  }

  public Map getValues() {
    return values;
  }
}
