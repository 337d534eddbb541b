/*
 * Selects where LoggerFactory sends log output: nowhere, the console, or a file.
 */
package com.jaldalor.wallet.user.client.util.log;

public enum LogLevel {
	
	NONE,
	
	CONSOLE,
	
	FILE
}
