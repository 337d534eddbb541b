/*
 * Fragment that shows a launcher item's details: an image, an optional summary text and an action
 * button. onCreateView inflates the layout and keeps references to these three views. bindLauncher
 * fills them from the current SmwiAppLauncher whenever the fragment resumes or the item is
 * updated. onStop cancels image loading and clears the image. Clicking the summary opens the text
 * in a dialog, and clicking the button launches the item's configured intents.
 */
package com.jaldalor.wallet.user.client.items.sm.applauncher;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.shell.components.CellContainer;
import com.jaldalor.wallet.user.client.shell.components.EllipsizingTextView;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * The details view for the CardTile that launches other applications.
 * 
 */
public final class AppLauncherDetailsView extends WalletItemActionsFragment
{
	// ---------
	// GLOBALS
	// ---------
	private AspectRatioImageView imageView = null;
	/**
	 * Summary container; hidden when the item has no fallback text.
	 */
	private CellContainer container = null;
	private Button actionButton = null;
	
	private void bindLauncher()
	{
		// Does nothing unless isFragmentActive; the view fields are assigned only in onCreateView and are null
		// before it.
		if(isFragmentActive())
		{
			// The cast relies on the fragment's item being a SmwiAppLauncher, which holds for
			// instances made by SmwiAppLauncher.createDetailsFragment.
			final SmwiAppLauncher launcher = (SmwiAppLauncher)getWalletItem();
			
			// ----------------------
			// Image
			// ----------------------
			if(launcher.hasImage())
			{
				// Items with their own image load their icon through the image loader; all others use the
				// bundled default image from getImage.
				final ImageKey key = new ImageKey(launcher.getIcon(), ImageUtils.getThumbnailWidth(getActivity()), 0, 0);
				final LoadingParameters params = new LoadingParameters(key, imageView);
				getImageLoader().loadImage(params);
			}
			else
				getImageLoader().loadResourceDrawable(launcher.getImage(), imageView);
			
			// ---------------------
			// Summary
			// ---------------------
			final String text = launcher.getFields().getFallbackString();
			// Null or empty text hides the container instead of showing an empty body.
			if(text != null && text.length() > 0)
			{
				final EllipsizingTextView summaryText = new EllipsizingTextView(getActivity());
				summaryText.setText(text);
				summaryText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				AppUtils.setTruncatedText(text, text.length(), summaryText, 3);
	
				container.setBodyView(summaryText);
				container.setVisibility(View.VISIBLE);
				container.setOnClickListener(new SummaryClickListener(this, text));
			}
			else
				container.setVisibility(View.GONE);

			// ---------------------
			// Action button
			// ---------------------
			actionButton.setText(launcher.getActionLabel());
			// A fresh listener is attached on every bind, so clicks use the launcher fetched in
			// this bind.
			actionButton.setOnClickListener(new ActionClickListener(this, launcher));
		}
	}
	
	// ----------------------------------
	// INHERITED
	// ----------------------------------
	
	@Override
	protected int getDeleteConfirmationMessageId()
	{
		// Any request for a delete confirmation message ends in a ClientException, so no message
		// id is ever returned.
		throw new ClientException("Applauncher cannot be deleted");
	}
	
	@Override
	protected Integer getTrackingId()
	{
		return R.string.smwi_app_launcher_details_view_tracking_name;
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		// Inflates without attaching to the parent; the fragment framework adds the returned view
		// itself.
		final View result = inflater.inflate(R.layout.smwi_applauncher_card_details_view, container, false);
		imageView = (AspectRatioImageView)result.findViewById(R.id.image_applauncher_card_template_details_card_image);
		// "this." is required because the container parameter shadows the field of the same name.
		this.container = (CellContainer)result.findViewById(R.id.container_applauncher_card__details_summary);
		actionButton = (Button)result.findViewById(R.id.btn_applauncher_card_default_action);
		return result;
	}

	@Override
	public int getTitleResId()
	{
		return -1;
	}
	
	@Override
	public void onItemUpdated()
	{
		bindLauncher();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebinds every time onResume runs, after the superclass step.
		bindLauncher();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// imageView stays null until onCreateView has run.
		if(imageView != null)
		{
			// Cancels pending image work for this view and drops its drawable; the next onResume
			// rebinds and loads the image again.
			ImageWorker.cancelWork(imageView);
			imageView.setImageDrawable(null);
		}
	}
}
