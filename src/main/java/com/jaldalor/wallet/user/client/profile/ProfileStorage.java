/*
 * Storage layer that ProfileManager uses for the profile, its resources, the credentials and the
 * sync date, with each method forwarding one call to a single UserProfileStore. It opens no
 * transactions itself; ProfileManager wraps these calls in its transaction manager.
 */
package com.jaldalor.wallet.user.client.profile;

import android.content.Context;
import android.database.SQLException;

import com.jaldalor.wallet.user.client.profile.resource.ProfileImageEntry;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * Wraps UserProfileStore and turns every SQLException into a DatabaseException with code 1. Callers
 * only ever see DatabaseException.
 */
public class ProfileStorage {
	
	private UserProfileStore store = null;
	
	public ProfileStorage(Context context) {
		// The store is fetched once, when this object is built, from the given context.
		store = UserProfileStore.getInstance(context);
	}
	
	/**
	 * Used by both cancelPairing and reset in ProfileManager.
	 */
	public void clearProfile() throws DatabaseException {
		try {
			store.clearAll();
		} catch (SQLException e) {
			throw new DatabaseException("Exception while clearing user profile.", e, 1);
		}
	}
	
	public void storeResource(ProfileImageEntry resource) throws DatabaseException {
		try {
			store.saveResource(resource);
		} catch (SQLException e) {
			throw new DatabaseException("Exception while storing the user profile resource.", e, 1);
		} catch (IOException e) {
			throw new DatabaseException("Exception while storing the user profile resource.", e, 1);
		}
	}
	
	public void storeProfile(UserProfile profile) throws DatabaseException {
		try {
			store.saveProfile(profile);
		} catch (SQLException e) {
			throw new DatabaseException("Exception while storing user profile.", e, 1);
		}
	}
	
	public void storeCredentials(UserCredentials credentials) throws DatabaseException {
		try {
			store.saveCredentials(credentials);
		} catch (SQLException e) {
			throw new DatabaseException("Exception while storing the account credentials.", e, 1);
		}
	}
	
	public void storeSyncDate(Date syncDate) throws DatabaseException {
		try {
			store.updateSyncDate(syncDate);
		} catch (SQLException e) {
			throw new DatabaseException("Exception while setting last synchronization date.", e, 1);
		}
	}
	
	/**
	 * ProfileManager treats a null result as no stored profile and builds no ProfileData from it.
	 */
	public UserProfile getProfile() throws DatabaseException {
		try {
			return store.getProfile();
		} catch (SQLException e) {
			throw new DatabaseException("Exception while getting user profile.", e, 1);
		}
	}
	
	/**
	 * The list is passed unchanged to ProfileData, whose constructor rejects null.
	 */
	public List getResources() throws DatabaseException {
		try {
			return store.getResources();
		} catch (SQLException e) {
			throw new DatabaseException("Exception while getting all user profile resources.", e, 1);
		}
	}
	
	/**
	 * ProfileManager decides that the wallet is unpaired when this returns null.
	 */
	public UserCredentials getCredentials() throws DatabaseException {
		try {
			return store.getCredentials();
		} catch (SQLException e) {
			throw new DatabaseException("Exception while getting the account credentials.", e, 1);
		}
	}
}
