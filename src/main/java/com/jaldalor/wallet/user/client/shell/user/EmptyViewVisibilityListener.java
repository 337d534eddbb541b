/*
 * Forwards visibility changes from the sync notification bar to the fragment's empty view: true
 * shows it, false sets it to GONE so it takes no layout space.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.view.View;

import com.jaldalor.wallet.user.client.sync.SyncVisibilityListener;

class EmptyViewVisibilityListener implements SyncVisibilityListener
{
    final UserProfileFragment fragment;

    EmptyViewVisibilityListener(UserProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible)
    {
        fragment.emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
