package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

import com.jaldalor.wallet.user.client.util.AppUtils;

/**
 * Listener for long clicks on one of the items in the issuer data list.
 *
 */
class ActionLongClickListener implements View.OnLongClickListener {

	final DisplayIssuerDataRunnable parent;
	final PaymentMenuItem item;

	ActionLongClickListener(DisplayIssuerDataRunnable parent, PaymentMenuItem item) {
		
		this.parent = parent;
		this.item = item;
	}

	@Override
	public boolean onLongClick(View view) {

		// A null action shows no toast.
		String actionText = item.getAction();
		if (actionText != null) {
			
			AppUtils.showToastNearView(view, actionText);
		}
		// Returning false leaves the event unconsumed, so normal click handling can still follow.
		return false;
	}
}
