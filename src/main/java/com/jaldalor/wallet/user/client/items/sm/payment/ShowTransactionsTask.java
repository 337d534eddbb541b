/*
 * A Runnable run on the UI thread by TransactionHistoryFragment.showTransactions. It hides the
 * progress bar, then either fills the history list through a PaymentHistoryAdapter or shows the
 * no-transactions message.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;

class ShowTransactionsTask implements Runnable {
	final TransactionHistoryFragment fragment;
	final ArrayList transactions;

	ShowTransactionsTask(TransactionHistoryFragment fragment,
			ArrayList transactions) {
		this.fragment = fragment;
		this.transactions = transactions;
	}

	@Override
	public void run() {
		// The fragment may have become inactive between posting and running; if so, nothing on
		// screen changes.
		if (this.fragment.isFragmentActive()) {
			this.fragment.progressBar.setVisibility(View.GONE);

			// A null list and an empty list are treated alike, as having no transactions.
			if ((this.transactions != null) && (this.transactions.size() > 0)) {
				this.fragment.transactionList
						.setAdapter(new PaymentHistoryAdapter(this.fragment,
								this.transactions));

				this.fragment.infoText.setVisibility(View.GONE);
				this.fragment.transactionList.setVisibility(View.VISIBLE);
			} else {
				this.fragment.showMessage(this.fragment
						.getString(R.string.smwi_payment_card_history_no_transactions));
			}
		}
	}
}
