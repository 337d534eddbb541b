package com.jaldalor.wallet.user.client.persistence;

import android.content.Context;

/**
 * Implementation of the Transactional interface for the local Sqlite
 * database.
 */
public class DatabaseTransaction implements Transactional
{
	// Members
	private DatabaseHelper helper = null;
	
	/**
	 * Create a new DatabaseTransaction Object
	 * @param context
	 * 		The application's environment.
	 */
	public DatabaseTransaction (Context context)
	{
		// Begin, mark-successful and end all go through this helper's writable database, so they
		// act on the same transaction.
		helper = DatabaseHelper.getInstance(context);
	}
	
	// Transactional interface
	
	/**
	 * @see Transactional
	 */
	@Override
	public void beginTransaction()
	{
		helper.getWritableDatabase().beginTransaction();
	}

	/**
	 * @see Transactional
	 */
	@Override
	public void endTransaction() 
	{
		// In Android SQLite this commits only if setTransactionSuccessful was called after
		// beginTransaction; otherwise the transaction rolls back.
		helper.getWritableDatabase().endTransaction();
	}

	/**
	 * @see Transactional
	 */
	@Override
	public void setTransactionSuccessful()
	{
		helper.getWritableDatabase().setTransactionSuccessful();
	}
}
