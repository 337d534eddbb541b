package com.jaldalor.wallet.user.client.shell.components;

import android.widget.ScrollView;

/**
 * Interface used to attach listener to a {@link com.jaldalor.wallet.user.client.shell.components.NotifyingScrollView}
 */
public interface ScrollListener
{
    /**
     * Called once when the touch lifts, if the view scrolled since the last release.
     */
    public void onScrollReleased();

    public void onScrollChanged(ScrollView view, int x, int y, int oldx, int oldy);
}
