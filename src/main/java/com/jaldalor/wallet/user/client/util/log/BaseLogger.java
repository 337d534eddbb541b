/*
 * Shared base for log listeners, holding the on/off flag that subclasses check before emitting.
 */
package com.jaldalor.wallet.user.client.util.log;

import com.jaldalor.logging.LogListener;

abstract class BaseLogger implements LogListener {

	protected boolean enabled = false;

	public BaseLogger(boolean enabled){
		this.enabled = enabled;
	}
}
