/*
 * Confirm button of the delete-data dialog. It first shows a progress message through the
 * navigator and then starts ResetWalletTask in the background. The task reports success or failure
 * through the owner's reset callback.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.wallegro.R;

class DeleteDataConfirmListener implements DialogInterface.OnClickListener 
{
	final WalletResetDialogs owner;
    
	DeleteDataConfirmListener(final WalletResetDialogs owner)
    {
		this.owner = owner;
    }
		
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		WalletApplication.getPreferencesStore(owner.context).getNavigator()
				.showMessageDialog(R.string.shell_wallet_reset_progress_dialog_message, (DialogInterface.OnCancelListener) null);
        
        //Perform a reset of the wallet.
    	ResetWalletTask task = new ResetWalletTask(owner, owner.context);	
        task.execute(new Void[0]);
	}
}
