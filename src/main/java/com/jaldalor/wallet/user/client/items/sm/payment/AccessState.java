package com.jaldalor.wallet.user.client.items.sm.payment;

/**
 * Possible access states of the card.
 */
public enum AccessState {
	/**
	 * Constant order defines ordinal(), so reordering changes any stored ordinals.
	 */
	NO_ACCESS, FULL_ACCESS, COUNTER_REQUEST_ADVISED, PIN_BLOCKED, APPLICATION_BLOCKED
}
