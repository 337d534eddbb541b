package com.jaldalor.wallet.user.client.items.sm.payment;

/**
 * A runnable that asks the payment card to show the payment mode dialog
 * or reports success to the pending callback.
 *
 */
class ShowCardRunnable implements Runnable {

	final PaymentCardManager manager;

	final boolean force;
	
	ShowCardRunnable(final PaymentCardManager manager, boolean force) {
		this.manager = manager;
		this.force = force;
	}

	@Override
	public void run() {
		// Does nothing until startEngineInit has set a pending callback.
		if (manager.pendingCallback != null) {
			// A forced show before initialization opens the payment mode dialog. Otherwise success
			// is reported directly.
			if (force && !manager.initialized) {
				manager.paymentCard.showPaymentModeDialog(manager.pendingCallback);
			} else {
				manager.pendingCallback.onSuccess(null);
			}
		}
	}

}
