package com.jaldalor.wallet.user.client.profile.resource;

/**
 * Identifies a user profile resource by its type, e.g. "USER_PROFILE_USER_IMAGE". The type is
 * the key in the profile resources table and the name of the file that holds the data.
 */
public class ProfileImageKey {

	private final String type;

	public ProfileImageKey(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ProfileImageKey
				&& (type == null ? ((ProfileImageKey) other).type == null : type.equals(((ProfileImageKey) other).type));
	}

	@Override
	public int hashCode() {
		return type == null ? 0 : type.hashCode();
	}

	@Override
	public String toString() {
		return type;
	}
}
