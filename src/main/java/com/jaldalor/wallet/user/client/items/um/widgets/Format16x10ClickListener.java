/*
 * Handles a tap on the 16:10 option in the format panel. It checks only the 16:10 radio button,
 * stores CARD_16_10 in the model, refreshes the formats button and closes the panel.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

import com.jaldalor.wallet.user.client.items.crop.CardFormat;

/**
 * onClick listener for the 16:10 image format option.
 * 
 */
class Format16x10ClickListener implements View.OnClickListener
{
	final CropTransformView transformView;

	Format16x10ClickListener(CropTransformView transformView)
	{
		this.transformView = transformView;
	}

	@Override
	public void onClick(View v)
	{
		transformView.radio16x10.setChecked(true);
		transformView.radio1x1.setChecked(false);
		transformView.radio10x16.setChecked(false);
		transformView.model.setCardFormat(CardFormat.CARD_16_10);
		// This must follow setCardFormat, since updateFormatImage reads the stored format.
		transformView.updateFormatImage();
		transformView.hideFormats();
	}

}
