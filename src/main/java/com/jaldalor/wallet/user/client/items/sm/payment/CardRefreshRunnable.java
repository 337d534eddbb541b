/*
 * Posted to the main thread by the manager's card refresh request, it registers a
 * CardRefreshCallback as the payment card's PIN callback, which later resumes or aborts the
 * refresh listener.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.ValueListener;
import com.jaldalor.wallet.user.client.LocationCallback;

class CardRefreshRunnable implements Runnable {

	final PaymentCardManager manager;

	final ValueListener event;
	
	CardRefreshRunnable(PaymentCardManager manager, ValueListener event) {
		this.manager = manager;
		this.event = event;
	}

	@Override
	public void run() {
		LocationCallback uiCallback = new CardRefreshCallback(this);

		manager.paymentCard.setPinCallback(uiCallback);
	}

}
