package com.jaldalor.wallet.user.client.profile.resource;

/**
 * Meta data of a user profile resource: its key, the server revision of its data and its
 * synchronization state.
 */
public class ProfileImageInfo {

	private ProfileImageKey resourceId = null;
	private int serverRevision = 0;
	private ImageSyncState synchronizationState = null;

	public ProfileImageKey getResourceId() {
		return resourceId;
	}

	public void setResourceId(ProfileImageKey resourceId) {
		this.resourceId = resourceId;
	}

	public int getServerRevision() {
		return serverRevision;
	}

	public void setServerRevision(int serverRevision) {
		this.serverRevision = serverRevision;
	}

	public ImageSyncState getSynchronizationState() {
		return synchronizationState;
	}

	public void setSynchronizationState(ImageSyncState synchronizationState) {
		this.synchronizationState = synchronizationState;
	}
}
