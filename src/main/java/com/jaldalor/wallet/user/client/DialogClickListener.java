package com.jaldalor.wallet.user.client;

import android.content.DialogInterface;

/**
 * <p>Defined listener for a specific dialog. Allows callback methods.</p>
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    
    final WalletActivity activity;
	final DialogCallback listener;
	
	/**
	 * <p>Create dialog listener with activity and callback on click.</p>
	 */
	DialogClickListener(WalletActivity activity,DialogCallback listener) {
        this.activity = activity;
		this.listener = listener;
	}

	/* ----------------------------------------- Implemented Methods ----------------------------------------- */
	
	/**
	 * <p>Calls the callback's confirm method on click.</p>
	 */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.onConfirm();
    }
}
