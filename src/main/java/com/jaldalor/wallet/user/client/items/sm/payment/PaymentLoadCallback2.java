package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

import java.util.ArrayList;

/**
 * {@link LocationCallback} implementation for the payment history data 
 * loaded for the parent fragment.
 *
 */
class PaymentLoadCallback2 implements LocationCallback {
	
	final TransactionHistoryFragment fragment;

	/**
	 * Creates a new instance.
	 * 
	 * @param fragment the parent fragment to inform
	 */
	PaymentLoadCallback2(TransactionHistoryFragment fragment) {
		
		this.fragment = fragment;
	}
	
	@Override
	public void onError(WalletException exception) {

		// fragment.transactions is only written while holding fragment.lock.
		synchronized (fragment.lock) {

			// Cleared so a failed load does not leave an earlier list in place.
			fragment.transactions = null;
			
			// The error is shown on the UI thread, and only while the fragment is active.
			if (fragment.isFragmentActive()) {

				fragment.getActivity().runOnUiThread(
						new ShowErrorRunnable(this));
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object data) {

		synchronized (fragment.lock) {

			// Any result that is not an ArrayList, including null, counts as no data.
			if (data instanceof ArrayList) {

				fragment.transactions = (ArrayList<PaymentHistoryEntry>)data;

			} else {

				fragment.transactions = null;
			}
			
			// Called while still holding the lock, and with null when the data was unusable.
			fragment.showTransactions(fragment.transactions);
		}
	}
}
