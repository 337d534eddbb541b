/*
 * A deprecated serializable ItemValue that wraps one String, set at construction and possibly
 * null.
 */
package com.jaldalor.wallet.user.client.items.values;

import java.io.Serializable;

@Deprecated
public class StringValue extends ItemValue implements Serializable {
	private static final long serialVersionUID = -121305857072766789L;
	private String value;
	public StringValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
