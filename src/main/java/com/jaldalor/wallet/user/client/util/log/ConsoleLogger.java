/*
 * Forwards each log callback to android.util.Log at the matching priority (verbose to Log.v, error
 * with its throwable to Log.e, and so on), but only while the enabled flag passed to the
 * constructor is set.
 */
package com.jaldalor.wallet.user.client.util.log;

import android.util.Log;

class ConsoleLogger extends BaseLogger {

	public ConsoleLogger(boolean enabled){
		super(enabled);
	}

	@Override
	public void onVerbose(String tag, String message) {
		if (enabled)
			Log.v(tag, message);
	}

	@Override
	public void onErrorWithCause(String tag, String message,
			Throwable throwable) {
		if (enabled)
			Log.e(tag, message, throwable);
	}

	@Override
	public void onWarn(String tag, String message) {
		if (enabled)
			Log.w(tag, message);
	}

	@Override
	public void onDebug(String tag, String message) {
		if (enabled)
			Log.d(tag, message);
	}

	@Override
	public void onInfo(String tag, String message) {
		if (enabled)
			Log.i(tag, message);
	}

}
