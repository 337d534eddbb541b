/*
 * Shows a payment card's issuer image, title and data rows, loading them in the background.
 * loadIssuerData starts a CardLoadTask from onCreateView, onResume and onItemUpdated, and onPause
 * cancels a pending or running one, so the loadTask field decides whether a new load may begin.
 * Results come back through showIssuerData, which posts a DisplayIssuerDataRunnable to the UI
 * thread. That runnable writes to the package-visible view fields, which onCreateView must set
 * first. showNoData switches the layout to its no-data message instead.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.cache.LoadStatus;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;
import java.util.Observable;

/**
 * A Wallet item displaying issuer data for a payment card.
 */
public class CardIssuerItem extends WalletItemFragment {

	/**
	 * These fields are package-visible so that DisplayIssuerDataRunnable can fill them. They stay
	 * null until onCreateView binds them.
	 */
	AspectRatioImageView issuerImage;
	TextView titleText;
	LinearLayout dataLayout;
	private TextView noDataText;
	ProgressBar progressBar;

	/**
	 * Holds the current background load, or null before the first one. Its status decides whether
	 * loadIssuerData may start another.
	 */
	private CardLoadTask loadTask;

	/**
	 * Creates a new instance.
	 */
	public  CardIssuerItem() {
		issuerImage = null;
		titleText = null;
		dataLayout = null;
		noDataText = null;
		progressBar = null;
		
		loadTask = null;
	}

	// Starts loading the issuer data unless a load task is still pending or running.
	private void loadIssuerData() {

		if (isFragmentActive()) {
			
			// A new task is made only when none exists or the last one has finished, and a pending
			// or running task is left alone. So when onCreateView and onResume call this one after
			// the other, only one load starts.
			if (loadTask == null || 
				loadTask.getStatus() == LoadStatus.FINISHED) {
				
				loadTask = new CardLoadTask(this, getActivity());
				// The task takes no execute arguments; it gets the fragment and the activity
				// through its constructor.
				loadTask.execute(new Void[0]);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#getTitleIconId()
	 */
	@Override
	protected Integer getTrackingId() {

		return null;
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#getTitleId()
	 */
	@Override
	public int getTitleResId() {

		return R.string.smwi_payment_card_details_issuer_title;
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#isTitleEnabled()
	 */
	@Override
	protected boolean isTitleEnabled() {
	
		return false;
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(
				R.layout.smwi_payment_card_details_issuer_view, container, false);
		
		issuerImage = (AspectRatioImageView) view.findViewById(
				R.id.image_issuer_image_smwi_payment_card_details_issuer_view);
		titleText = (TextView) view.findViewById(
				R.id.text_issuer_title_smwi_payment_card_details_issuer_view);
		dataLayout = (LinearLayout) view.findViewById(
				R.id.layout_issuer_data_smwi_payment_card_details_issuer_view);
		noDataText = (TextView) view.findViewById(
				R.id.text_no_data_smwi_payment_card_details_issuer_view);
		progressBar = (ProgressBar) view.findViewById(
				R.id.progress_loading_smwi_payment_card_details_issuer_view);

		loadIssuerData();
		
		return view;
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#onPause()
	 */
	@Override
	public void onPause() {

		super.onPause();

		// Only a pending or running task is cancelled. onResume starts a new load through
		// loadIssuerData.
		if (loadTask != null && (
				loadTask.getStatus() == LoadStatus.PENDING ||
				loadTask.getStatus() == LoadStatus.RUNNING)) {
			
			loadTask.cancel(true);
		}
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#onResume()
	 */
	@Override
	public void onResume() {

		super.onResume();

		loadIssuerData();
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
	
		super.onDestroyView();

		if (issuerImage != null) {
			
			// Any image work still bound to the view is cancelled, and both the drawable and the
			// bitmap are cleared, so the view keeps no image once the fragment's view is
			// destroyed.
			ImageWorker.cancelWork(issuerImage);
			issuerImage.setImageDrawable(null);
			issuerImage.setImageBitmap(null);
		}
	}
	
	@SuppressWarnings("unchecked")
	void showIssuerData(
			final String title, final NamedResourceId imageSource,
			@SuppressWarnings("rawtypes") List items) {

		// The view changes are posted with runOnUiThread. Once the fragment is no longer active,
		// nothing is posted and the loaded data is dropped.
		if (isFragmentActive()) {
		
			getActivity().runOnUiThread(new DisplayIssuerDataRunnable(
					this, imageSource, title, items));
		}
	}

    /**
     * Updates the UI for the case that no data could be retrieved.
     */
	final void showNoData() {

		// All five view fields must have been bound by onCreateView before this is called, since
		// each one is dereferenced here.
		progressBar.setVisibility(ProgressBar.GONE);
		issuerImage.setVisibility(AspectRatioImageView.GONE);
		titleText.setVisibility(TextView.GONE);
		dataLayout.setVisibility(LinearLayout.GONE);
		noDataText.setVisibility(TextView.VISIBLE);
	}

	/* (non-Javadoc)
	 * @see com.jaldalor.wallet.user.client.items.base.WalletItemFragment#onItemUpdated()
	 */
	@Override
	public void onItemUpdated() {
	
		// Item changes reload the data, subject to the same check that stops a second load while
		// one is pending or running.
		loadIssuerData();
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable observable, Object data) {
		// does nothing
	}
}
