/*
 * Scroll view that reports each scroll change to a ScrollListener and signals once when a touch
 * ends after scrolling. onScrollChanged sets a shared scrolled flag, and onTouchEvent clears it on
 * ACTION_UP before calling onScrollReleased.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * An extension of the Android {@link android.widget.ScrollView} which notifies
 * a {@link com.jaldalor.wallet.user.client.shell.components.ScrollListener} of when the user is no longer
 * touching the view if it was considered "scrolled".
 */
public class NotifyingScrollView extends ScrollView
{
    private ScrollListener scrollListener;
    private boolean scrolled;

    public NotifyingScrollView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NotifyingScrollView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // Set even when no listener is attached, so a listener attached later can still get a
        // release for earlier movement.
        this.scrolled = true;

        if (scrollListener != null)
        {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent ev)
    {
        boolean result = super.onTouchEvent(ev);

        // Only the up action ends a gesture here; with no listener the flag stays set.
        if ((ev.getAction() == MotionEvent.ACTION_UP) && (scrollListener != null))
        {
            if (scrolled)
            {
                // Cleared before the callback so each scrolled gesture yields a single release.
                this.scrolled = false;
                scrollListener.onScrollReleased();
            }
        }

        return result;
    }

    public void setOnScrollChangedListener(final ScrollListener listener)
    {
        this.scrollListener = listener;
    }
}
