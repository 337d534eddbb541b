package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

// Key event handler for the payment PIN dialog
class CardKeyListener implements DialogInterface.OnKeyListener
{
	/**
	 * Creates the listener.
	 * 
	 * @param dialog Owning dialog.
	 */
	CardKeyListener(PaymentPinDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/** Owning dialog */
	final PaymentPinDialog dialog;

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		boolean result = false;
    	// Only the back key is consumed. It cancels the card operation before dialog.a() runs, and
    	// other keys return false. this.dialog is the owning PaymentPinDialog, not the parameter.
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if(event.getAction() == KeyEvent.ACTION_UP)
    		{
    			this.dialog.card.cancelOperation();
    			this.dialog.dismiss();
    		}
    		result = true;
    	}
    	return result;
	}

}
