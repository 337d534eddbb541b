/*
 * Wraps a primitive boolean as a serializable Value. Unlike BooleanBoxValue, it cannot hold null.
 */
package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;

public class BooleanValue extends Value implements Serializable {

	private boolean value;
	
	public BooleanValue(boolean value) {
		this.value = value;
	}
	
	public boolean getValue() {
		return value;
	}
}
