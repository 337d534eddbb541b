/*
 * Pairs a user profile with its list of profile resources. Both are required, and the list is kept
 * and returned as the same instance, not copied.
 */
package com.jaldalor.wallet.user.client.profile;

import java.util.List;

public class ProfileData {

	private UserProfile profile;
	private List resources;
	
	public ProfileData(UserProfile profile, List resources) {
		if (profile == null) {
			throw new NullPointerException("data");
		}
		if (resources == null) {
			throw new NullPointerException("resources");
		}
		this.profile = profile;
		this.resources = resources;
	}
	
	public UserProfile getProfile() {
		return profile;
	}

	public List getResources() {
		return resources;
	}
}
