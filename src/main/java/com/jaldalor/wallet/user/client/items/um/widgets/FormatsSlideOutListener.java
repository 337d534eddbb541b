/*
 * Finishes hiding CropTransformView's format panel. hideFormats only starts the slide-out
 * animation, and this listener sets the panel to GONE once the animation ends.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener for the slide out operation.
 * 
 */
class FormatsSlideOutListener implements Animation.AnimationListener
{
	final CropTransformView transformView;

	FormatsSlideOutListener(CropTransformView transformView)
	{
		this.transformView = transformView;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Hiding here rather than in hideFormats lets the panel stay drawn for the whole
		// slide-out.
		transformView.formatsLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
