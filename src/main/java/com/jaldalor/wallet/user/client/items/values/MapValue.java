/*
 * A deprecated ItemValue holding one raw Map reference set at construction; serializing it
 * requires the map and its contents to be serializable.
 */
package com.jaldalor.wallet.user.client.items.values;

import java.io.Serializable;
import java.util.Map;

@Deprecated
public class MapValue extends ItemValue implements Serializable {
	private static final long serialVersionUID = -3087017495244769438L;
	private Map value;
	public MapValue(Map value) {
		this.value = value;
	}
	public Map getValue() {
		return value;
	}
}
