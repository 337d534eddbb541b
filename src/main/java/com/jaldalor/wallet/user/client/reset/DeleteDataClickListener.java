package com.jaldalor.wallet.user.client.reset;

import android.content.DialogInterface;

/**
 * Positive button of the reset prompt. It moves on to the second, irreversible confirmation.
 */
class DeleteDataClickListener implements DialogInterface.OnClickListener 
{
	final WalletResetDialogs owner;
    
	DeleteDataClickListener(final WalletResetDialogs owner)
    {
		this.owner = owner;
    }
		
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// Show the dialog with options to delete the data
		owner.showDeleteDataDialog();
	}
}
