/*
 * Handles a tap on the 10:16 option in CropTransformView's format panel. It checks only the 10:16
 * radio button, stores CARD_10_16 in the model, refreshes the formats button and closes the panel.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

import com.jaldalor.wallet.user.client.items.crop.CardFormat;

/**
 * onClick listener for the 10:16 image format option.
 * 
 */
class Format10x16ClickListener implements View.OnClickListener
{
	final CropTransformView transformView;

	Format10x16ClickListener(CropTransformView transformView)
	{
		this.transformView = transformView;
	}

	@Override
	public void onClick(View perspectiveLayout)
	{
		transformView.radio16x10.setChecked(false);
		transformView.radio1x1.setChecked(false);
		transformView.radio10x16.setChecked(true);
		transformView.model.setCardFormat(CardFormat.CARD_10_16);
		// This must follow setCardFormat, because updateFormatImage reads getCardFormat to pick
		// the icon.
		transformView.updateFormatImage();
		transformView.hideFormats();
	}

}
