package com.jaldalor.wallet.user.client.persistence;

/**
 * The collation type used to compare data in a database.
 * 
 * See Sqlite documentation for more information.
 */
public enum CollationType
{
	/**
	 * Compare strings in memcmp() order
	 */
	BINARY,
	
	/**
	 * similar to BINARY but with trailing whitespace ignored
	 */
	RTRIM,
	
	/**
	 * similar to BINARY but with ASCII case ignored
	 */
	NOCASE
}
