/*
 * Drives a two-step reset confirmation. showResetDialog stores the callback and shows the first
 * dialog; that dialog's action opens the delete-data dialog through showDeleteDataDialog, whose
 * confirm button starts ResetWalletTask. Cancel in either dialog calls onCancel. The listeners and
 * the task reach the context and the callback through the package-private fields.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.Context;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

public class WalletResetDialogs {

	Context context;
	PatternResetListener resetCallback;
	
	public WalletResetDialogs(Context context) {
		
		this.context = null;
		this.resetCallback = null;
		
		if (context == null)
            throw new NullPointerException("context");

		this.context = context;
	}
	
    // Create and show dialog to delete all data
    final void showDeleteDataDialog()
    {
    	ShellDialog.forTitledActions(
    		this.context,
    		this.context.getString(R.string.shell_wallet_reset_dialog_title_delete_all_data),
    		this.context.getString(R.string.shell_wallet_reset_dialog_message_this_can_not_be_undone),
    		this.context.getString(R.string.shell_dialog_btn_delete),
    		new DeleteDataConfirmListener(this),
    		new DeleteDataCancelListener(this)).show();
    }

    // Create and show dialog to ask whether to reset the wallet 
    public void showResetDialog(PatternResetListener callback)
    {          
        if (callback == null)
            throw new NullPointerException("WalletResetCallback");

        // Stored before the dialog is shown, because every listener reads resetCallback when it is
        // clicked.
        this.resetCallback = callback;
        ShellDialog.forTitledActions(this.context, 	context.getString(R.string.shell_wallet_reset_dialog_title_reset_wallet), 
        		context.getString(R.string.shell_wallet_reset_dialog_message_wallet_reset_description), 
        		context.getString(R.string.shell_dialog_btn_reset),
        		new DeleteDataClickListener(this),
        		new ResetWalletCancelListener(this)).show();
    }

}
