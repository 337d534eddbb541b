/*
 * Main-thread task posted by PinChangeOperation.showPinDialog. It makes the owner's payment view
 * show its PIN dialog.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

class OldPinCancelTask implements Runnable {
	
	// --- Fields ---
	final PinChangeOperation owner;

	// --- Constructor ---
	OldPinCancelTask(PinChangeOperation owner) {
		this.owner = owner;
	}
	
	// --- Public methods ---
	@Override
	public void run() {
    	this.owner.logicProvider.showPinDialog();
	}
}
