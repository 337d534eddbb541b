package com.jaldalor.wallet.user.client.profile;

/**
 * Whether the user has performed the application pairing, yet.
 *
 */
public enum PairingState {
	UNPAIRED,
	PAIRED
}
