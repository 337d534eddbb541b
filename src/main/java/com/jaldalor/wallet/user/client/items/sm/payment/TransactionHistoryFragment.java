/*
 * Shows a card's transaction history. On every resume and on the refresh action it shows the
 * progress bar, loads the card image, and passes the card a PaymentLoadCallback2 bound to this
 * fragment. showTransactions posts a ShowTransactionsTask to the UI thread, and that task hides
 * the progress bar and shows either the list or a message. onItemUpdated re-shows the stored
 * transactions field through the same path, reading it under lock. The views are package-private
 * so ShowTransactionsTask can change them directly.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Fragment for displaying the transaction history of a card. The load
 * operations that are implemented in the card take care of retrieving the
 * transaction history.
 */
public class TransactionHistoryFragment extends WalletItemFragment {
	private AspectRatioImageView cardImage = null;
	/**
	 * These three views are null until onCreateView runs, so the methods that use them depend on
	 * it having run first.
	 */
	ListView transactionList = null;
	TextView infoText = null;
	ProgressBar progressBar = null;
	/**
	 * Read under lock in onItemUpdated and passed on to ShowTransactionsTask.
	 */
	ArrayList transactions;
	/**
	 * Guards the read of transactions in onItemUpdated.
	 */
	final Object lock = new Object();

	private void loadTransactionHistory() {

		// Returns early while the fragment is inactive, so nothing is loaded or shown.
		if (!this.isFragmentActive()) {
			return;
		}

		SmwiPaymentCard card = (SmwiPaymentCard) this.getWalletItem();
		// Without a card, the error message is shown and neither the image nor the history is
		// requested.
		if (card == null) {
			this.showMessage(this
					.getString(R.string.smwi_payment_card_history_error_message));
		} else {
			this.infoText.setVisibility(View.GONE);
			this.transactionList.setVisibility(View.GONE);
			// The progress bar stays visible until ShowTransactionsTask hides it.
			this.progressBar.setVisibility(View.VISIBLE);

			// A card with its own image loads its icon at thumbnail width through an ImageKey;
			// otherwise the card's resource drawable is shown.
			if (card.hasImage()) {
				int imageWidth = ImageUtils.getThumbnailWidth(this
						.getActivity());
				ImageKey key = new ImageKey(card.getIcon(),
						imageWidth, 0);
				LoadingParameters loading = new LoadingParameters(key,
						this.cardImage);
				this.getImageLoader().loadImage(loading);
			} else {
				this.getImageLoader().loadResourceDrawable(card.getImage(),
						this.cardImage);
			}

			// The card is handed a callback bound to this fragment, which is how loaded
			// transactions come back here.
			card.getTransactions(new PaymentLoadCallback2(this));

		}
	}

	/**
	 * Hides the list and shows the text, leaving the progress bar as it is. It is called from
	 * loadTransactionHistory and from ShowTransactionsTask, which hides the bar first.
	 */
	void showMessage(String message) {
		this.infoText.setText(message);
		this.transactionList.setVisibility(View.GONE);
		this.infoText.setVisibility(View.VISIBLE);
	}

	void showTransactions(ArrayList transactions) {
		// If the fragment is inactive, the transactions are dropped and no task is posted.
		if (this.isFragmentActive()) {
			this.getActivity().runOnUiThread(
					new ShowTransactionsTask(this, transactions));
		}

	}

	@Override
	public int getTitleResId() {
		return R.string.smwi_payment_card_details_history_title;
	}

	@Override
	protected boolean isTitleEnabled() {
		return false;
	}

	@Override
	protected Integer getTrackingId() {
		return null;
	}

	/**
	 * Left empty, so observer notifications never change this fragment's views.
	 */
	@Override
	public void update(Observable observable, Object data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(
				R.layout.smwi_payment_card_details_history_view, container,
				false);
		this.cardImage = (AspectRatioImageView) root.findViewById(
				R.id.image_payment_card_template_transactions_card_image);
		this.cardImage.setDominantMeasurement(1);
		this.transactionList = (ListView) root
				.findViewById(R.id.list_payment_card_template_transactions);
		this.infoText = (TextView) root
				.findViewById(R.id.text_payment_card_template_info);
		this.progressBar = (ProgressBar) root.findViewById(R.id.progress_payment_card_template_transactions_loading);

		return root;
	}

	@Override
	public void onPrepareOptionsMenu(Menu optionsMenu) {
		super.onPrepareOptionsMenu(optionsMenu);
		MenuItem paymentItem = optionsMenu
				.findItem(R.id.smwi_payment_card_history_action_refresh);

		// The refresh action is always visible, whatever the card's state.
		paymentItem.setVisible(true);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.smwi_payment_card_history_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.smwi_payment_card_history_action_refresh:
			this.loadTransactionHistory();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume triggers a full reload, including the progress bar and the image.
		this.loadTransactionHistory();
	}

	@Override
	public void onItemUpdated() {

		// Reads the field under lock, but the views change later, when the posted task runs on the
		// UI thread.
		synchronized (this.lock) {
			this.showTransactions(this.transactions);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers the case where onCreateView never ran; otherwise any pending image
		// work is cancelled and the drawable cleared.
		if (this.cardImage != null) {
			ImageWorker.cancelWork(this.cardImage);
			this.cardImage.setImageDrawable(null);
		}
	}

}
