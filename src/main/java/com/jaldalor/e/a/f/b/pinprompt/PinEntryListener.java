/*
 * Adds abort to the requestPin and reset operations it inherits.
 */
package com.jaldalor.e.a.f.b.pinprompt;

public interface PinEntryListener extends PinEntryController {
	public void abort();
}
