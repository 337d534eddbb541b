/*
 * Main-thread task that ends the PIN change. It closes the loader, then reports success to the
 * finished callback with a null result.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

class NewPinFinishTask implements Runnable {
	
	// --- Fields ---
	final NewPinChangeOperation owner;

	// --- Constructor ---
	NewPinFinishTask(NewPinChangeOperation owner) {
		this.owner = owner;
	}
	
	// --- Public methods ---
	@Override
	public void run() {
    	this.owner.logicProvider.dismissLoader();
    	this.owner.operationFinishedCallback.onSuccess((Object) null);
	}
}
