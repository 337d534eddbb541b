/*
 * Starts a new AutoDetectTask for the given CropSkewView on every click of the auto detect button,
 * so each click runs its own detection.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

/**
 * onClick listener for the auto detect button.
 * 
 */
class AutoDetectClickListener implements View.OnClickListener
{
	final CropSkewView skewView;

	AutoDetectClickListener(CropSkewView skewView)
	{
		this.skewView = skewView;
	}

	@Override
	public void onClick(View v)
	{
		new AutoDetectTask(skewView).execute();
	}

}
