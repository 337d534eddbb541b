/*
 * Handles a tap on an issuer data row: it starts the row item's intent when there is one that can
 * be resolved, and otherwise shows a long toast saying the action can't be run.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Listener for regular clicks on one of the items in the issuer data list.
 *
 */
class ActionClickListener implements View.OnClickListener {
	
	final DisplayIssuerDataRunnable parent;
	final PaymentMenuItem item;

	ActionClickListener(DisplayIssuerDataRunnable parent, PaymentMenuItem item) {

		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		
		Intent intent = item.getIntent();
		// The intent is checked against the wallet activity before it is started, so an intent
		// that nothing can handle gets the toast instead.
		if (intent != null &&
			AppUtils.isIntentResolvable(intent, parent.fragment.getWalletActivity())) {

			parent.fragment.startActivity(intent);
			
		} else {
			
			Toast.makeText(
					parent.fragment.getActivity(), R.string.shell_message_action_not_executable, 
					Toast.LENGTH_LONG).show();
		}
	}
}
