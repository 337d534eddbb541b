package com.bralevo.lib;

/**
 * This class conforms to a static Singleton pattern for access to the reader.
 */
final class ReaderHolder {
	/**
	 * Created once by class initialization on first use of ReaderHolder, which the JVM serializes
	 * across threads.
	 */
	static final DeviceSession inst = new DeviceSession((byte)0);
}
