package com.jaldalor.wallet.user.client.profile.resource;

/**
 * A user profile resource (the user's image): its meta data and its bytes, which may be null.
 */
public class ProfileImageEntry {

	private final ProfileImageInfo metaData;
	private final byte[] resource;

	public ProfileImageEntry(ProfileImageInfo metaData, byte[] resource) {
		this.metaData = metaData;
		this.resource = resource;
	}

	public ProfileImageInfo getMetaData() {
		return metaData;
	}

	public byte[] getResource() {
		return resource;
	}
}
