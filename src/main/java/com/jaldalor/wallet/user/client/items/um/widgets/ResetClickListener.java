/*
 * Resets the skew model's points with resetPoints when the reset button is clicked; the listener
 * itself updates no views.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

/**
 * onClick listener for the Reset button.
 * 
 */
class ResetClickListener implements View.OnClickListener
{
	final CropSkewView skewView;

	ResetClickListener(CropSkewView skewView)
	{
		this.skewView = skewView;
	}

	@Override
	public void onClick(View v)
	{
		skewView.model.resetPoints();
	}

}
