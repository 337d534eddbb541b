/*
 * Marks a client object that can report whether it is selected.
 */
package com.jaldalor.wallet.user.client.items.base;

import com.jaldalor.wallet.user.client.ClientMarker;

public interface Selectable extends ClientMarker {
	public boolean isSelected();
}
