/*
 * A deprecated serializable ItemValue that wraps one int fixed at construction; getValue returns
 * it unchanged.
 */
package com.jaldalor.wallet.user.client.items.values;

import java.io.Serializable;

@Deprecated
public class IntValue extends ItemValue implements Serializable {
	private static final long serialVersionUID = 40150676010027397L;
	private int value;
	public IntValue(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
