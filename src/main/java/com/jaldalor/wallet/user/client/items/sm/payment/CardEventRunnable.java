/*
 * Posted to the main thread by the manager's selection request, it asks the payment card for a PIN
 * prompt. The prompt's answers reach the selection callback through a CardEventCallback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.selection.SelectionCallback;

class CardEventRunnable implements Runnable {

	final PaymentCardManager manager;

	final SelectionCallback event;

	final PaymentFailure query;
	
	CardEventRunnable(PaymentCardManager manager, SelectionCallback event, 
			PaymentFailure query) {
		this.manager = manager;
		this.event = event;
		this.query = query;
	}

	@Override
	public void run() {
		final CardEventCallback uiCallback = new CardEventCallback(this);
		
		// Besides the adapter, the prompt gets the manager's pending callback, the failure query,
		// null and the default user action.
		manager.paymentCard.onPinRequired(uiCallback, 
				manager.pendingCallback, query, null, UserAction.USER_ACTION_DEFAULT);
	}
	
}
