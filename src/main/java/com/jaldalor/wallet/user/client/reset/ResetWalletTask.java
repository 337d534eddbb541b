/*
 * Runs the wallet reset off the UI thread and reports the outcome to the owning
 * WalletResetDialogs. The background step calls reset on the user session's ProfileController and
 * records any WalletException in error. On completion the navigator refreshes loading. Then either
 * onReset fires or a failure dialog appears, where both the retry button and dismissal lead to
 * onRetry.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cache.AsyncTaskBase;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ResetWalletTask extends AsyncTaskBase {
	final WalletResetDialogs owner;
    
    public ResetWalletTask(final WalletResetDialogs owner, Context context)
    {
        super(context);
        this.owner = owner;
    }

    @Override
	protected Object doInBackground(final Object[] params)
    {
        return resetWalletInBackground((Void[]) params);
    }

    /**
     * Written by the background step and read on completion; it stays null when the reset
     * succeeds.
     */
    private WalletException error=null;

    /** Starts reset wallet synchronous. */
    @SuppressWarnings("unchecked")
	protected Void resetWalletInBackground(final Void... params)
    {
        ProfileController profileCache = WalletApplication.getUserSession(this.owner.context);
        try
        {
            profileCache.reset();
        }
        catch (final WalletException error)
        {
            this.error = error;
            // The result is always null; only error tells success from failure.
            return null;
        }
        return null;
    }
    
    @Override
	protected void onPostExecute(final Object result)
    {
    	this.onResetComplete((Void) result);
    }

    /** Called when reset wallet complets. */
	protected void onResetComplete(final Void param0)
    {
        super.onPostExecute(param0);
        WalletApplication.getPreferencesStore(this.owner.context).getNavigator().refreshLoading();
        if(this.error==null){
        	
        	this.owner.resetCallback.onReset();
        } else 	{
        	// If an error occurs show the error message
        	ShellDialog.forConfirmationWithCancel(
        			this.owner.context,
        			this.owner.context.getString(R.string.shell_wallet_reset_dialog_message_resetting_wallet_failed),
        			new ResetFailedRetryListener(this), new ResetFailedCancelListener(this)).show();
        }
    }
}
