/*
 * Shows the transform help overlay with its fade-in animation and hides the help button. If the
 * format panel is open, it is closed first.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;
import android.view.animation.Animation;

/**
 * onClick listener for the transform image help
 * 
 */
class ShowTransformHelpClickListener implements View.OnClickListener
{
	final CropTransformView transformView;
	final Animation helpAnimation;

	ShowTransformHelpClickListener(CropTransformView transformView, Animation helpAnimation)
	{
		this.transformView = transformView;
		this.helpAnimation = helpAnimation;
	}

	@Override
	public void onClick(View v)
	{
		// showFormats sets formatsShown and hideFormats clears it, so the slide-out runs only when
		// the panel is open.
		if (transformView.formatsShown)
		{
			transformView.hideFormats();
		}
		transformView.helpLayout.setVisibility(View.VISIBLE);
		transformView.helpLayout.startAnimation(helpAnimation);
		transformView.showHelpButton.setVisibility(View.INVISIBLE);
	}
}
