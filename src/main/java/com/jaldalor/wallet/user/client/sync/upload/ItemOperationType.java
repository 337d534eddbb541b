package com.jaldalor.wallet.user.client.sync.upload;

/**
 * The CRUD operations user data upload may perform.
 *
 */
public enum ItemOperationType {
	/**
	 * Create a user data item.
	 */
	CREATE, 
	
	/**
	 * Update an existing user data item.
	 */
	UPDATE, 
	
	/**
	 * Delete a user data item.
	 */
	DELETE; 
}
