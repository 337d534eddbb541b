/*
 * Opens CropTransformView's format panel when the formats button is clicked. It only opens the
 * panel; closing goes through hideFormats.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

/**
 * onClick listener for the Image formats button.
 * 
 */
class FormatsToggleClickListener implements View.OnClickListener
{
	final CropTransformView transformView;

	FormatsToggleClickListener(CropTransformView transformView)
	{
		this.transformView = transformView;
	}

	@Override
	public void onClick(View v)
	{
		transformView.showFormats();
	}

}
