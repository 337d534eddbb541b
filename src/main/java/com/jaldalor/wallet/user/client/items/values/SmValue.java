/*
 * A deprecated serializable ItemValue holding one AidAvailability, set at construction and
 * returned by getValue.
 */
package com.jaldalor.wallet.user.client.items.values;

import com.jaldalor.wallet.user.client.items.sm.AidAvailability;

import java.io.Serializable;

@Deprecated
public class SmValue extends ItemValue implements Serializable {
	private static final long serialVersionUID = 5531418522452503916L;
	private AidAvailability value;
	public SmValue(AidAvailability value) {
		this.value = value;
	}
	public AidAvailability getValue() {
		return value;
	}
}
