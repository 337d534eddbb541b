/*
 * Page that shows a check list's image, or a no-data message when the list has none. Views are
 * looked up in onCreateView; updateVisibility runs on resume and on every item update, first
 * hiding the image and the message and then choosing between the content scroll with an image load
 * and the no-data text. Pausing cancels any pending image work and clears the drawable.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

public class CheckListGeneralFragment extends WalletItemFragment {

	//--------------------------------------------------
    // Fields
	
	private AspectRatioImageView image = null;
	private TextView noDataText = null;
	private ScrollView contentScroll = null;
	private ProgressBar progressBar = null;

	//--------------------------------------------------
    // Public methods	
	
	public static CheckListGeneralFragment create(WalletItemActionsFragment owner) {
		// The owner argument is not kept; each call returns a plain new instance.
		return new CheckListGeneralFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.umwi_check_list_details_general_layout, container, false);
		image = (AspectRatioImageView) root.findViewById(R.id.umwi_check_list_details_general_image);
		noDataText = (TextView) root.findViewById(R.id.umwi_check_list_details_general_no_data);
		progressBar = (ProgressBar) root.findViewById(R.id.umwi_check_list_details_general_progress);		
		contentScroll = (ScrollView) root.findViewById(R.id.umwi_check_list_details_general_content_layout);
		return root;
	}
	
	@Override
	public int getTitleResId() {
		return -1;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if ( isFragmentActive() ) {
			updateVisibility();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// image is null if onCreateView has not run; cancelling the work and clearing the drawable
		// keeps a pending load from writing into a paused page.
		if (image != null) {
			ImageWorker.cancelWork(image);
			image.setImageDrawable(null);
		}
	}
	
	@Override
	public void onItemUpdated() {
		updateVisibility();		
	}	
	//--------------------------------------------------
    // Protected methods
	
	@Override
	protected boolean isTitleEnabled() {
		return false;
	}
	
	@Override
	protected Integer getTrackingId() {
		return null;
	}	
	
	//--------------------------------------------------
    // Private methods
	
	private void bindChecklist(UmwiCheckList item) {
		if (item.hasImage()) {
			// The icon is requested at the size from ImageUtils.getHalfLargerScreenDimension, and
			// the image view is made visible as soon as the load is queued, before the bitmap
			// arrives.
			ImageKey key = new ImageKey(item.getIcon(), ImageUtils.getHalfLargerScreenDimension(getActivity()), 0, 0);
			LoadingParameters params = new LoadingParameters(key, image);
			params.setProgressBar(progressBar);
			getImageLoader().loadImage(params);		
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}
	}
	
	private void updateVisibility() {
		// Both views start hidden, so an inactive fragment or a missing item leaves neither shown,
		// while contentScroll keeps its previous visibility in those cases.
		image.setVisibility(View.GONE);
		noDataText.setVisibility(View.GONE);

		if ( isFragmentActive() ) {
			UmwiCheckList list = (UmwiCheckList) getWalletItem();
			if ( list != null ) {
				// With an image, the scroll view is shown and bindChecklist starts the load;
				// without one, only the no-data text is visible.
				if ( list.hasImage() ) {
					// Display data.
					noDataText.setVisibility(View.GONE);			
					contentScroll.setVisibility(View.VISIBLE);
					bindChecklist(list);
				} else {
					noDataText.setVisibility(View.VISIBLE);
					contentScroll.setVisibility(View.GONE);
				}
			}
		}	
	}

}
