/*
 * When run, hides the progress bar of the fragment reached through the owning CardDataCallback.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class HideProgressRunnable implements Runnable
{
    HideProgressRunnable(CardDataCallback x)
    {
        owner = x;
    }

    public void run()
    {
        owner.fragment.progressBar.setVisibility(View.GONE);
    }

    final CardDataCallback owner;
}
