/*
 * Maps a LogLevel to a listener. NONE yields a disabled console logger rather than null, and FILE
 * appends to a fixed relative sdcard path. A null level reaches the IllegalStateException.
 */
package com.jaldalor.wallet.user.client.util.log;

import com.jaldalor.logging.LogListener;

public class LoggerFactory {

	public static LogListener createLogger(LogLevel level) {
		
		if (level == LogLevel.NONE) {
			return new ConsoleLogger(false);
		} else if (level == LogLevel.CONSOLE) {
			return new ConsoleLogger(true);
		} else if (level == LogLevel.FILE) {
			return new FileLogger("sdcard/customLog.txt",
					"// ==================================================",
					true);
		} else {
			throw new IllegalStateException("Unknown logger tyle: " + level);
		}
	}
}
