/*
 * Callback invoked when a security requirement is toggled, carrying its new enabled state.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

interface RequirementListener {
	public void onRequirementChanged(boolean enabled);
}
