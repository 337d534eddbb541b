package com.jaldalor.wallet.user.client.items.sm;

/**
 * Kinds of availability an {@link AidAvailability} can describe.
 */
@Deprecated
public enum AvailabilityType {

	/**
	 * Renaming a constant breaks serialized AidAvailability instances, since Java serializes enum
	 * values by name.
	 */
	AID_AVAILABILITY,

	NOT_IMPLEMENTED
}
