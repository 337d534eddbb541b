package com.jaldalor.wallet.user.client.sync.upload;

/**
 * The type of operation performed on a user data item in a synchronization. 
 *
 */
public enum UploadOperation {
	ADDED, UPDATED, DELETED;
}
