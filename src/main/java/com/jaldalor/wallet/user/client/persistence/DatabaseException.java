package com.jaldalor.wallet.user.client.persistence;

/**
 * This class represents a exception that happened during a
 * database operation.
 */
public class DatabaseException extends Exception 
{
	/**
	 * Defaults to 0; the only constructor always overwrites it with the caller's code.
	 */
	private int errorCode = 0;

	/**
	 * Create a new database operation exception.
	 * @param message Exception message.
	 * @param inner The inner exception.
	 * @param errorCode The error code.
	 */
	public DatabaseException(String message, Throwable inner, int errorCode) 
	{
		super(message, inner);
		this.errorCode = errorCode;
	}

}
