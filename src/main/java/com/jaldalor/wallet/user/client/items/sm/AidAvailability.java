/*
 * Mutable serializable bean pairing an AID byte array with an AvailabilityType. Both fields start
 * null and are read and written through plain accessors with no checks.
 */
package com.jaldalor.wallet.user.client.items.sm;

import java.io.Serializable;

/**
 * Bean holding an AID together with the kind of availability it describes.
 */
@Deprecated
public class AidAvailability implements Serializable {
	private static final long serialVersionUID = -8131289130440104582L;

	AvailabilityType type = null;
	byte[] aidToBeAvailable = null;

	public byte[] getAidToBeAvailable() {
		return aidToBeAvailable;
	}

	public AvailabilityType getType() {
		return type;
	}

	/**
	 * Stores the caller's array reference as given; later changes to that array show through the
	 * getter.
	 */
	public void setAidToBeAvailable(byte[] aidToBeAvailable) {
		this.aidToBeAvailable = aidToBeAvailable;
	}

	public void setType(AvailabilityType type) {
		this.type = type;
	}
}
