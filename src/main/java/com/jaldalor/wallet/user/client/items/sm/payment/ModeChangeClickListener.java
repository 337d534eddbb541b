package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.wallegro.R;

// Handler for the mode change confirmation
class ModeChangeClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Creates the handler.
	 * 
	 * @param card Card whose mode has to be changed.
	 * @param callback Completion callback.
	 */
	ModeChangeClickListener(SmwiPaymentCard card, LocationCallback callback)
	{
		this.card = card;
		this.callback = callback;
	}
	
	/** Card whose mode has to be changed */
	final SmwiPaymentCard card;
	
	/** Completion callback */
	final LocationCallback callback;
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the positive button starts the change; any other button leaves the callback
		// uncalled.
		if(which == DialogInterface.BUTTON_POSITIVE)
		{
			// Progress is shown before the operation dialog starts the change.
			card.showProgressDialog(R.string.smwi_payment_card_progress_loading_data, null);
			card.showOperationDialog(null, new ModeChangeCompleteCallback(this));
		}
	}
}
