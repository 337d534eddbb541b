/*
 * An abstract base type with no members, shared by the deprecated value wrappers.
 */
package com.jaldalor.wallet.user.client.items.values;

import java.io.Serializable;

@Deprecated
public abstract class ItemValue implements Serializable {
	private static final long serialVersionUID = 6861763861157391485L;
}
