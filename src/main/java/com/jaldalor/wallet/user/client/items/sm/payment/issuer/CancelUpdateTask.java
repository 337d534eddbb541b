/*
 * Runnable that the card issuer update operation posts to the main thread from showEntry. It asks
 * the owner's payment view to show the PIN dialog.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

class CancelUpdateTask implements Runnable {
	
	// --- Fields ---
	final CardIssuerUpdateOperation owner;

	// --- Constructor ---
	CancelUpdateTask(CardIssuerUpdateOperation owner) {
		this.owner = owner;
	}
	
	// --- Public methods ---
	@Override
	public void run() {
		this.owner.logicProvider.showPinDialog();
	}
}
