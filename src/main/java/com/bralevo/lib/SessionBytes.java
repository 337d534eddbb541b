package com.bralevo.lib;

/**
 * This object is a cache that currently only stores the session identifier
 * bytes.
 */
final class SessionBytes {

	/**
	 * One static four-byte array shared by all callers, overwritten in place on each cache call.
	 */
	private static byte cachedBytes[] = new byte[4];

	/**
	 * Caches the session bytes found from offset 9 of a response buffer.
	 * 
	 */
	static void cacheSessionBytes(byte[] buffer) {
		if (buffer.length > 12) {
			for (int i = 0; i <SessionBytes.cachedBytes.length; i++) {
				// Copies buffer[9] through buffer[12].
				SessionBytes.cachedBytes[i] = buffer[9 + i];
			}
		}
	}
}
