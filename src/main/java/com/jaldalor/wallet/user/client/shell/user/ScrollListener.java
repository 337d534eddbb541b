/*
 * Relays each scroll change of the profile scroll view to updateHeaderAlpha, passing the view's
 * current vertical offset rather than the callback's coordinates.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.wallet.user.client.shell.components.ScrollViewListener;
import com.jaldalor.wallet.user.client.shell.components.WalletScrollView;

class ScrollListener implements ScrollViewListener
{
    final UserProfileFragment fragment;

    ScrollListener(UserProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged(WalletScrollView scrollView, int x, int y, int oldx, int oldy)
    {
        fragment.updateHeaderAlpha(scrollView.getScrollY());
    }
}
