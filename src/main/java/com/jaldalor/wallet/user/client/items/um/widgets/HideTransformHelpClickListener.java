/*
 * Closes the transform help overlay when it is tapped and shows the help button again.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

/**
 * onClick listener for the transform image help
 * 
 */
class HideTransformHelpClickListener implements View.OnClickListener
{
	final CropTransformView transformView;

	HideTransformHelpClickListener(CropTransformView transformView)
	{
		this.transformView = transformView;
	}

	@Override
	public void onClick(View v)
	{
		// Unlike CropTransformView.hideHelp, this sets both views directly, with no null or
		// visibility check.
		transformView.helpLayout.setVisibility(View.GONE);
		transformView.showHelpButton.setVisibility(View.VISIBLE);
	}
}
