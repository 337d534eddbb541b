package com.jaldalor.wallet.user.client.items.um.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.jaldalor.wallet.user.client.items.crop.CardPhotoLayout;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * A {@code View} that uses a helper {@link TransformImageView} to crop, skew, scale and translate an image.
 * 
 * @see TransformImageView
 */
@SuppressLint(
{ "ViewConstructor", "ClickableViewAccessibility" })
public class CropTransformView extends RelativeLayout
{
	// These fields are package-private so the listeners in this package can read and change them.
	CardPhotoLayout model = null;
	ImageView showHelpButton = null;
	RelativeLayout helpLayout = null;
	private TransformImageView transformView = null;
	private ImageView formatsButton = null;
	LinearLayout formatsLayout = null;
	private RelativeLayout format16x10Layout = null;
	private RelativeLayout format1x1Layout = null;
	private RelativeLayout format10x16Layout = null;
	RadioButton radio16x10 = null;
	RadioButton radio1x1 = null;
	RadioButton radio10x16 = null;
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;

	// Tracks showFormats and hideFormats. formatsLayout stays visible until the slide-out ends, so
	// its visibility lags behind this flag.
	boolean formatsShown = false;

	/**
	 * @param context
	 * @param model
	 *            The {@link CardPhotoLayout} used to share, store and update image states.
	 */
	public CropTransformView(Context context, CardPhotoLayout model)
	{
		super(context);

		if (model == null)
		{
			// Fail fast, because every child view is bound to the model during construction.
			throw new NullPointerException("model");
		}

		this.model = model;
		initViews();
	}

	// Must run after the main layout is inflated, because formatsButton comes from that layout.
	private void setUpFormats(LayoutInflater inflater, Context context)
	{
		formatsButton = (ImageView) findViewById(R.id.image_wallet_umwi_crop_tool_transform_formats);
		// With a non-null root, inflate attaches the layout to that new LinearLayout and returns
		// the wrapper. The wrapper is then added to this view.
		formatsLayout = (LinearLayout) inflater.inflate(R.layout.wallet_crop_image_transform_format_layout, new LinearLayout(context));
		// Here we use the RelativeLayout.LayoutParams because we have a RelativeLayout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// At the bottom right corner
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		formatsLayout.setLayoutParams(params);
		// Added after the inflated children, so the panel draws above them.
		addView(formatsLayout);

		format16x10Layout = (RelativeLayout) formatsLayout.findViewById(R.id.layout_crop_tool_16_10);
		format1x1Layout = (RelativeLayout) formatsLayout.findViewById(R.id.layout_crop_tool_1_1);
		format10x16Layout = (RelativeLayout) formatsLayout.findViewById(R.id.layout_crop_tool_10_16);

		radio16x10 = (RadioButton) formatsLayout.findViewById(R.id.radio_btn_crop_tool_16_10);
		radio1x1 = (RadioButton) formatsLayout.findViewById(R.id.radio_btn_crop_tool_1_1);
		radio10x16 = (RadioButton) formatsLayout.findViewById(R.id.radio_btn_crop_tool_10_16);

		slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.crop_image_formats_slide_in);
		slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.crop_image_formats_slide_out);
		// The panel is set to GONE only when the slide-out ends, so it stays visible while it
		// animates away.
		slideOutAnimation.setAnimationListener(new FormatsSlideOutListener(this));

		// Add listeners

		format16x10Layout.setOnClickListener(new Format16x10ClickListener(this));

		format1x1Layout.setOnClickListener(new Format1x1ClickListener(this));

		format10x16Layout.setOnClickListener(new Format10x16ClickListener(this));

		// Set even when the button is GONE; a GONE view receives no clicks.
		formatsButton.setOnClickListener(new FormatsToggleClickListener(this));
		// Check formats enable status
		if (model.isLocked())
		{
			formatsButton.setVisibility(View.VISIBLE);
			// Throws IllegalStateException if the model holds a format with no icon.
			updateFormatImage();
		}
		else
		{
			formatsButton.setVisibility(View.GONE);
		}

	}

	private void initViews()
	{
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates into this view, so every findViewById below depends on the inflate running
		// first.
		inflater.inflate(R.layout.wallet_crop_image_transform_layout, this);

		transformView = (TransformImageView) findViewById(R.id.transformview_wallet_umwi_crop_tool_transform);
		transformView.setCropModel(model);

		CropOverlayView cropOverlayView = (CropOverlayView) findViewById(R.id.cropoverlayview_wallet_umwi_crop_tool_transform);
		cropOverlayView.setCropModel(model);
		showHelpButton = (ImageView) findViewById(R.id.image_wallet_umwi_crop_tool_transform_show_help);
		helpLayout = (RelativeLayout) findViewById(R.id.layout_wallet_umwi_crop_tool_transfrom_help);
		// Called after the help views are found, so the formats panel is added last and sits on
		// top.
		setUpFormats(inflater, context);
		final Animation helpAnimation = AnimationUtils.loadAnimation(context, R.anim.crop_image_help_fade_in);
		showHelpButton.setOnClickListener(new ShowTransformHelpClickListener(this, helpAnimation));
		helpLayout.setOnClickListener(new HideTransformHelpClickListener(this));
	}

	// Keeps the button's icon and content description in step with the model's format. Any other
	// format throws IllegalStateException.
	final void updateFormatImage()
	{
		Context context = getContext();
		switch (model.getCardFormat())
		{
			case CARD_16_10:
				formatsButton.setImageResource(R.drawable.wallet_shell_image_crop_format_16x10_48x48);
				formatsButton.setContentDescription(context.getString(R.string.umwi_image_crop_tool_format_16x10_content_description));
				break;
			case SQUARE_1_1:
				formatsButton.setImageResource(R.drawable.wallet_shell_image_crop_format_1x1_48x48);
				formatsButton.setContentDescription(context.getString(R.string.umwi_image_crop_tool_format_1x1_content_description));
				break;
			case CARD_10_16:
				formatsButton.setImageResource(R.drawable.wallet_shell_image_crop_format_10x16_48x48);
				formatsButton.setContentDescription(context.getString(R.string.umwi_image_crop_tool_format_10x16_content_description));
				break;
			default:
				throw new IllegalStateException("Invalid Card Format:" + model.getCardFormat());
		}
	}

	final void showFormats()
	{
		// Replaces the image's touch handling while the panel is open. Every touch is consumed,
		// and lifting the finger closes the panel.
		transformView.setOnTouchListener(new TransformTouchListener(this));
		formatsShown = true;
		// The options are clickable only while shown. hideFormats turns this off at once, so taps
		// during the slide-out are ignored.
		format16x10Layout.setClickable(true);
		format1x1Layout.setClickable(true);
		format10x16Layout.setClickable(true);
		formatsLayout.startAnimation(slideInAnimation);
		formatsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Indication if the image format selection {@code View} is shown on the screen.
	 * 
	 * @return True if the format {@code View} is visible, else False.
	 * @see CropTransformView#hideFormats
	 */
	public boolean isFormatsShown()
	{
		return formatsShown;
	}

	/**
	 * Hide the image format selection window.
	 * 
	 * @see #isFormatsShown()
	 */
	public void hideFormats()
	{
		// Restore the view's own touch handling
		transformView.setOnTouchListener(transformView);
		formatsShown = false;
		// Clears any pressed state so no option looks highlighted the next time the panel opens.
		format16x10Layout.setPressed(false);
		format1x1Layout.setPressed(false);
		format10x16Layout.setPressed(false);
		format16x10Layout.setClickable(false);
		format1x1Layout.setClickable(false);
		format10x16Layout.setClickable(false);
		// Visibility becomes GONE in FormatsSlideOutListener when this animation ends.
		formatsLayout.startAnimation(slideOutAnimation);
	}

	/**
	 * Hide the image transformation help
	 * 
	 * @see #isHelpShown()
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
	 * Is the Crop image help visible.
	 * 
	 * @see #hideHelp()
	 * @return True if the Crop image help is visible, else False.
	 */
	public boolean isHelpShown()
	{
		return (helpLayout != null && helpLayout.getVisibility() == VISIBLE);
	}

	/**
	 * Get the model object {@link CardPhotoLayout} that provides the state for all the Crop image components.
	 * 
	 * @return The {@link CardPhotoLayout} for the View.
	 */
	public CardPhotoLayout getModel()
	{
		return model;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// The panel starts hidden on every attach. It is null only if setUpFormats never ran.
		if (formatsLayout != null)
		{
			formatsLayout.setVisibility(View.GONE);
		}
	}
}
