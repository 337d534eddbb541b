/*
 * Fills CardIssuerItem's issuer view on the UI thread. It hides the progress bar, shows or hides
 * the image and the title, and appends one inflated row per PaymentMenuItem to the data layout.
 * Rows that have an intent get an ActionClickListener and an ActionLongClickListener, which reach
 * the fragment through this runnable's fields.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

/**
 * Runnable used to display issuer data for a payment card.
 *
 */
class DisplayIssuerDataRunnable implements Runnable {

	final CardIssuerItem fragment;
	final NamedResourceId imageSource;
	final String title;
	/**
	 * This is a raw list, cast to List<PaymentMenuItem> in run, so an element of any other type
	 * fails there with a ClassCastException.
	 */
	final List items;

	/**
	 * Creates a new instance.
	 * 
	 * @param parent the fragment used for displaying the issuer data
	 * @param image the named resource id of the image to be shown as the 
	 * 		   issuer image
	 * @param title the title string to be used for this issuer
	 * @param menuItems the list of payment menu items to create data rows from
	 */
	DisplayIssuerDataRunnable(
			CardIssuerItem parent, NamedResourceId image, String title, 
			List menuItems) {
		
		this.fragment = parent;
		this.imageSource = image;
		this.title = title;
		this.items = menuItems;
	}

	@Override
	public void run() {

		// The fragment may have become inactive between posting and running; in that case no view
		// is touched.
		if (fragment.isFragmentActive()) {
			
			fragment.progressBar.setVisibility(ProgressBar.GONE);
			
			if (imageSource != null) {
	
				fragment.issuerImage.setVisibility(AspectRatioImageView.VISIBLE);
				
				// The image width is the thumbnail width for the activity. The height and the last
				// ImageKey argument are passed as 0.
				int width = ImageUtils.getThumbnailWidth(fragment.getActivity());
				int height = 0;
				
				ImageKey resourceKey = new ImageKey(
						imageSource, 
						width, 
						height, 
						0);

				LoadingParameters param = new LoadingParameters(resourceKey, fragment.issuerImage);
				// The fragment's image loader receives both the key and the target view. The
				// fragment's onDestroyView cancels any work still bound to this view.
				fragment.getImageLoader().loadImage(param);
				
			} else {
				
				fragment.issuerImage.setVisibility(AspectRatioImageView.GONE);
			}
			
			// A null or empty title hides the title view, so no blank line is shown.
			if (title != null &&
				title.length() > 0) {
	
				fragment.titleText.setText(title);
				fragment.titleText.setVisibility(ProgressBar.VISIBLE);
				
			} else {
				
				fragment.titleText.setVisibility(ProgressBar.GONE);
			}
			
			fragment.dataLayout.setVisibility(LinearLayout.VISIBLE);
			
			for (PaymentMenuItem issuerEntry : (List<PaymentMenuItem>)items) {
				
				LayoutInflater inflater = 
						LayoutInflater.from(fragment.getActivity());
				
				View dataEntry = inflater.inflate(
						R.layout.jaldalor_two_line_icon_list_item, fragment.dataLayout, 
						false);
	
				ImageView iconImage = (ImageView) dataEntry.findViewById(
						R.id.image_icon_two_line_icon_list_item);
				TextView titleText = (TextView) dataEntry.findViewById(
						R.id.text_subhead_two_line_icon_list_item);
				TextView bodyText = (TextView) dataEntry.findViewById(
						R.id.text_body_two_line_icon_list_item);
				
				// A value of -1 keeps the layout's own icon; any other getRequestCode value is set
				// as an image resource id.
				if (issuerEntry.getRequestCode() != -1) {
				
					iconImage.setImageResource(
							issuerEntry.getRequestCode());
				}
				titleText.setText(issuerEntry.getLabel());
				bodyText.setText(issuerEntry.getDescription());
				
				// Rows without an intent get no listeners and are not enabled here, so tapping
				// them triggers nothing from this code.
				if (issuerEntry.getIntent() != null) {
					
					dataEntry.setEnabled(true);
					dataEntry.setOnClickListener(new ActionClickListener(this, issuerEntry));
					dataEntry.setOnLongClickListener(new ActionLongClickListener(this, issuerEntry));
				}
				
				fragment.dataLayout.addView(dataEntry);
			}
		}
	}
}
