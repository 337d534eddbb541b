/*
 * A deprecated serializable ItemValue that wraps one boolean fixed at construction; the explicit
 * serialVersionUID keeps the serialized form compatible.
 */
package com.jaldalor.wallet.user.client.items.values;

import java.io.Serializable;

@Deprecated
public class BooleanValue extends ItemValue implements Serializable {
	private static final long serialVersionUID = 730731455681957112L;
	private boolean value;
	public BooleanValue(boolean value) {
		this.value = value;
	}
	public boolean getValue() {
		return value;
	}
}
