/*
 * Scroll view that passes each scroll position change to a ScrollViewListener set through
 * setOnScrollViewListener, before the base class handles it.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class WalletScrollView extends ScrollView
{
    private ScrollViewListener scrollViewListener;

    public WalletScrollView(Context context)
    {
        super(context);
    }

    public WalletScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public WalletScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int currentX, int currentY, int oldX, int oldY)
    {
        // There is no null check, so a listener must be set before the first scroll; it runs
        // before super.onScrollChanged.
        scrollViewListener.onScrollChanged(this, currentX, currentY, oldX, oldY);
        super.onScrollChanged(currentX, currentY, oldX, oldY);
    }

    public void setOnScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.scrollViewListener = scrollViewListener;
    }
}
