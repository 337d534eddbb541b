package com.jaldalor.wallet.user.client.profile;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;

public interface ProfileReader {
	
	/**
	 * This method can only be called after the lockProfile method has been
	 * called. If data is null the lock is released without changes, otherwise
	 * the updated data is stored.
	 * 
	 * @param data
	 *            profile data
	 * @throws WalletException
	 *             in case of an exception
	 */
	void updateProfile(ProfileData data) throws WalletException;

	boolean isPaired();
	
	/**
	 * Fails when not paired or already locked. Every call must be followed by updateProfile, with
	 * null if nothing changed, to release the lock.
	 */
	ProfileData lockProfile() throws WalletException;

	UserCredentials getCredentials() throws WalletException;

	/**
	 * Stores the current time as sync date and notifies observers.
	 */
	void updateLastSync();
}
