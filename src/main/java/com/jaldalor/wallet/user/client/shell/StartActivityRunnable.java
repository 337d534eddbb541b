package com.jaldalor.wallet.user.client.shell;

import android.content.Intent;

import com.jaldalor.wallet.user.client.WalletActivity;

/**
 * Start activity runnable.
 * 
 */
class StartActivityRunnable implements Runnable
{
    /**
     * The shell starting the activity.
     */
    final AndroidShell shell;
    
    /**
     * The activity which starts the intent.
     */
    final WalletActivity activity;
    
    /**
     * The intent to start.
     */
    final Intent intent;    

    /**
     * Refer to AndroidShell.startActivityIfResolvable()
     */
    StartActivityRunnable( AndroidShell shell, WalletActivity activity, Intent intent)
    {
        super();
        
        this.shell    = shell;
        this.activity = activity;
        this.intent   = intent;
    }

    @Override
    public void run()
    {
        // AndroidShell schedules this through runOnUiThread only after canHandleIntent found an
        // activity for the intent.
        activity.startActivity(intent);        
    }
}
