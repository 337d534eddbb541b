/*
 * A deprecated serializable ItemValue holding one LocalizedText set at construction; since
 * LocalizedText is also Serializable, the wrapper can be serialized together with its text.
 */
package com.jaldalor.wallet.user.client.items.values;

import com.jaldalor.wallet.user.client.items.LocalizedText;

import java.io.Serializable;

@Deprecated
public class LocalizedTextValue extends ItemValue implements Serializable {
	private static final long serialVersionUID = -8927384086324536691L;
	private LocalizedText value;
	public LocalizedTextValue(LocalizedText value) {
		this.value = value;
	}
	public LocalizedText getValue() {
		return value;
	}
}
