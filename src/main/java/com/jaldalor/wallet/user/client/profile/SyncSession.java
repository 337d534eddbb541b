/*
 * Holds the credentials and profile data captured when ProfileManager locks the profile; only the
 * profile data can be read back.
 */
package com.jaldalor.wallet.user.client.profile;

import com.jaldalor.wallet.user.client.shell.user.UserCredentials;

public class SyncSession {
	
	private ProfileData profileData = null;
	private UserCredentials credentials = null;
	
	public SyncSession(UserCredentials credentials, ProfileData profileData) {
		this.credentials = credentials;
		this.profileData = profileData;
	}
	
	public ProfileData getProfileData() {
		return profileData;
	}
}
