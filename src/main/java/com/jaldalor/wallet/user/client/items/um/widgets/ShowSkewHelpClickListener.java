/*
 * Shows the skew help overlay with its fade-in animation and hides the help button. The one
 * Animation instance loaded in CropSkewView.setUpViews is reused for every click.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;
import android.view.animation.Animation;

/**
 * onClick listener for the skew image help.
 * 
 */
class ShowSkewHelpClickListener implements View.OnClickListener
{
	final CropSkewView skewView;
	final Animation helpAnimation;

	ShowSkewHelpClickListener(CropSkewView skewView, Animation helpAnimation)
	{
		this.skewView = skewView;
		this.helpAnimation = helpAnimation;
	}

	@Override
	public void onClick(View v)
	{
		skewView.helpLayout.setVisibility(View.VISIBLE);
		skewView.helpLayout.startAnimation(helpAnimation);
		// INVISIBLE keeps the button's space; CropSkewView.hideHelp makes it VISIBLE again.
		skewView.showHelpButton.setVisibility(View.INVISIBLE);
	}
}
