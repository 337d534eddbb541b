package com.jaldalor.wallet.user.client.items.um.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.items.crop.CardPhotoPreview;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

/**
 * The {@code View} for performing skew correction.
 * 
 */
@SuppressLint("ViewConstructor")
public class CropSkewView extends RelativeLayout implements Observer
{
	/**
	 * These fields are package-private so the listeners and runnables in this package can reach
	 * them.
	 */
	CardPhotoPreview model = null;
	ProgressBar progressBar = null;
	ImageView autoDetectButton = null;
	ImageView resetButton = null;
	RelativeLayout helpLayout = null;
	ImageView showHelpButton = null;

	/**
	 * @param context
	 * @param model
	 *            the {@link CardPhotoPreview} used to store, communicate and update image crop states.
	 */
	public CropSkewView(Context context, CardPhotoPreview model)
	{
		super(context);

		if (model == null)
		{
			// Fail fast, because the constructor registers with the model and binds every child
			// view to it.
			throw new NullPointerException("model");
		}

		this.model = model;

		// Remove any previous observers before registering this view
		this.model.deleteObservers();
		// After deleteObservers this view is the model's only observer. Another view that observed
		// the same model stops getting updates.
		this.model.addObserver(this);
		setUpViews();
	}

	/**
	 * Inflates into this view, so every findViewById below depends on the inflate running first.
	 */
	private void setUpViews()
	{
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.wallet_crop_image_skew_layout, this);
		CropPreview cropPreview = (CropPreview) findViewById(R.id.croppreview_wallet_umwi_crop_tool);
		cropPreview.setCropModel(model);

		progressBar = (ProgressBar) findViewById(R.id.progressbar_wallet_umwi_crop_tool);

		TransformImageView transformIV = (TransformImageView) findViewById(R.id.transformview_wallet_umwi_crop_tool_skew);
		transformIV.setTouchEnabled(false);
		transformIV.setCropModel(model);
		CropOverlayView cropOverlayView = (CropOverlayView) findViewById(R.id.cropoverlayview_wallet_umwi_crop_tool_skew);
		cropOverlayView.setCropModel(model);
		CropPointView cropPointView = (CropPointView) findViewById(R.id.croppointview_wallet_umwi_crop_tool_skew);
		cropPointView.setCropModel(model);

		autoDetectButton = (ImageView) findViewById(R.id.image_wallet_umwi_crop_tool_skew_action_auto_detect);
		// Check auto-detection status - Hide button, hint if previously detected
		if (model.isAutoDetected())
		{
			autoDetectButton.setVisibility(View.GONE);

			TextView autoDetectHintText = (TextView) findViewById(R.id.text_wallet_umwi_crop_tool_skew_auto_detect_hint);
			autoDetectHintText.setVisibility(View.GONE);
		}

		// The listener is attached even when the button is GONE. A GONE view receives no clicks.
		autoDetectButton.setOnClickListener(new AutoDetectClickListener(this));
		resetButton = (ImageView) findViewById(R.id.image_wallet_umwi_crop_tool_skew_action_reset);
		resetButton.setOnClickListener(new ResetClickListener(this));
		showHelpButton = (ImageView) findViewById(R.id.image_wallet_umwi_crop_tool_skew_show_help);
		helpLayout = (RelativeLayout) findViewById(R.id.layout_wallet_umwi_crop_tool_skew_help);
		// Loaded once and reused on every show of the help.
		final Animation helpAnimation = AnimationUtils.loadAnimation(context, R.anim.crop_image_help_fade_in);
		showHelpButton.setOnClickListener(new ShowSkewHelpClickListener(this, helpAnimation));
		helpLayout.setOnClickListener(new HideSkewHelpClickListener(this));
	}

	/**
	 * Hide the image help used to guide the user.
	 * 
	 * @see CropSkewView#isHelpShown
	 */
	public void hideHelp()
	{
		// Layout is visible , we need to hide it
		if (helpLayout != null && showHelpButton != null && helpLayout.getVisibility() == VISIBLE)
		{
			helpLayout.setVisibility(GONE);
			showHelpButton.setVisibility(VISIBLE);
		}
	}

	/**
	 * Is the image help guide shown in the View.
	 * 
	 * @see CropSkewView#hideHelp
	 * @return True if shown, else False.
	 */
	public boolean isHelpShown()
	{
		return (helpLayout != null && helpLayout.getVisibility() == VISIBLE);
	}

	/**
	 * Get the delegate Crop model.
	 * 
	 * @return The {@link CardPhotoPreview} that provides the data model for all of the CropImage classes.
	 */
	public CardPhotoPreview getModel()
	{
		return model;
	}

	/**
	 * Notifications may arrive off the UI thread, for example during AutoDetectTask. The context
	 * must be a WalletActivity, or the cast throws ClassCastException.
	 */
	@Override
	public void update(Observable observable, Object message)
	{
		((WalletActivity) getContext()).runOnUiThread(new CropMessageUiRunnable(this, message));
	}
}
