/*
 * Holds the first new pin entry, set by NewPinCallbackAdapter.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.newpin;

public class PinHolder {
	String value;

	public void setValue(String value) {
		this.value = value;
	}
}
