package com.jaldalor.wallet.user.client.persistence;

/**
 * Implemented by classes that provide default database transactions
 * for your storage abstraction layer.
 * It provides transaction support on database level.
 */
public interface Transactional 
{
	/**
	 * Begin transaction.
	 */
	public void beginTransaction();
	
	/**
	 * End transaction.
	 */
	public void endTransaction();
	
	/**
	 * Mark the current transaction as successful.
	 */
	public void setTransactionSuccessful();
}
