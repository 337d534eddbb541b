/*
 * Handles a tap on the 1:1 option in the format panel. It checks only the 1:1 radio button, stores
 * SQUARE_1_1 in the model, refreshes the formats button and closes the panel.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

import com.jaldalor.wallet.user.client.items.crop.CardFormat;

/**
 * onClick listener for the 1:1 image format option.
 * 
 */
class Format1x1ClickListener implements View.OnClickListener
{
	final CropTransformView transformView;

	Format1x1ClickListener(CropTransformView transformView)
	{
		this.transformView = transformView;
	}

	@Override
	public void onClick(View v)
	{
		transformView.radio16x10.setChecked(false);
		transformView.radio1x1.setChecked(true);
		transformView.radio10x16.setChecked(false);
		transformView.model.setCardFormat(CardFormat.SQUARE_1_1);
		// This must follow setCardFormat, since updateFormatImage reads the stored format.
		transformView.updateFormatImage();
		transformView.hideFormats();
	}

}
