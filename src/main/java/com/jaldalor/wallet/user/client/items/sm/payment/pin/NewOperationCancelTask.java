/*
 * Main-thread task posted by NewPinChangeOperation.showPinDialog. It makes the owner's payment
 * view show its PIN dialog.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

class NewOperationCancelTask implements Runnable {
	
	// --- Fields ---
	final NewPinChangeOperation owner;

	// --- Constructor ---
	NewOperationCancelTask(NewPinChangeOperation owner) {
		this.owner = owner;
	}
	
	// --- Public methods ---
	@Override
	public void run() {
    	this.owner.logicProvider.showPinDialog();
	}
}
