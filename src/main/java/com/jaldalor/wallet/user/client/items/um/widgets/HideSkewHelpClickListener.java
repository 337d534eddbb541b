/*
 * Closes the skew help overlay when it is tapped, through CropSkewView.hideHelp, which acts only
 * while the overlay is visible.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

/**
 * onClick listener for the skew image help.
 * 
 */
class HideSkewHelpClickListener implements View.OnClickListener
{
	final CropSkewView skewView;

	HideSkewHelpClickListener(CropSkewView skewView)
	{
		this.skewView = skewView;
	}

	@Override
	public void onClick(View v)
	{
		skewView.hideHelp();
	}
}
