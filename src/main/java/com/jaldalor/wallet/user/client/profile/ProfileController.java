package com.jaldalor.wallet.user.client.profile;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;

import java.util.Date;
import java.util.Observer;

public interface ProfileController {

	/**
	 * This operation changes the internal state of this to 'not paired' and
	 * resets all synchronized information including the cards and items.
	 * 
	 * @throws WalletException
	 *             in case of an exception
	 */
	public void reset() throws WalletException;
		
	/**
	 * Pairs the wallet with the specified user account. This operation changes
	 * the internal state of this to 'paired'.
	 * 
	 * @param userName
	 *            user name
	 * @param password
	 *            password
	 * @param simulated
	 *            true in case of simulation
	 * @throws WalletException
	 *             in case of an exception
	 */
	void pair(String userName, String password, boolean simulated) throws WalletException;

	/**
	 * Logs the current user in again with a new password and stores the
	 * received credentials.
	 * 
	 * @param password
	 * 			new password  
 	 * @param simulated
	 *            true in case of simulation
	 * @throws WalletException
	 *             in case of an exception
	 */
	void changePassword(String password, boolean simulated) throws WalletException;
	
	/**
	 * Null observers are ignored. Profile changes are sent with no argument and sync updates with
	 * the new Date.
	 */
	void addObserver(Observer observer);

	/**  
	 * Indicates whether the wallet is paired.
	 * 
	 * @return true if the wallet is paired
	 */
	boolean isPaired();
	
	void removeObserver(Observer observer);

	/**
	 * Null when not paired. Reading it also updates the pairing state.
	 */
	UserCredentials getCredentials() throws WalletException;

	/**
	 * Null until profile data has been loaded.
	 */
	Date getLastSyncDate();

	/**
	 * Cancel the creation of the wallet. The account details are discarded.
	 * 
	 * @throws WalletException
	 *             if there is a problem accessing the local store
	 */
	void cancelPairing() throws WalletException;
	
	/**
	 * Null when no profile is stored.
	 */
	ProfileData getProfileData() throws WalletException ;
}
