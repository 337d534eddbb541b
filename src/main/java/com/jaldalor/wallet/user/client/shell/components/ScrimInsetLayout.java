/*
 * Frame layout that stores the system window insets it receives and paints a foreground drawable
 * over those edge strips, above its children. fitSystemWindows keeps a copy of the insets, turns
 * drawing on only if a drawable exists, asks for a redraw and passes the insets to an optional
 * InsetsListener. draw then fills four strips: full-width top and bottom bands, plus left and
 * right bands between them. The drawable's callback points at the view only while it is attached.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaldalor.wallet.user.client.AppStyleables;

public class ScrimInsetLayout extends FrameLayout
{

    private Drawable insetForeground;
    /**
     * insets stays null until the first fitSystemWindows call, and draw paints nothing until then;
     * tempBounds is reused for every strip.
     */
    private Rect insets, tempBounds = new Rect();
    private InsetsListener insetsCallback;

    public ScrimInsetLayout(Context context)
    {
        super(context);
        this.initAttributes(context, null, 0);
    }

    public ScrimInsetLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initAttributes(context, attrs, 0);
    }

    public ScrimInsetLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.ScrimInsetsView, defStyle, 0);

        if (a != null)
        {
            this.insetForeground = a.getDrawable(0);
            a.recycle();
            // Drawing stays off until insets arrive, when fitSystemWindows turns it on if a
            // foreground drawable exists.
            this.setWillNotDraw(true);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Children are drawn first, so the strips cover them.
        super.draw(canvas);
        int width = this.getWidth(), height = this.getHeight();

        if (this.insets != null && this.insetForeground != null)
        {
            int saveCount = canvas.save();
            // Shifts by the scroll offset so the strips stay on the visible edges while content
            // scrolls; restoreToCount undoes the shift.
            canvas.translate(getScrollX(), getScrollY());

            // Top.
            this.tempBounds.set(0, 0, width, this.insets.top);
            this.insetForeground.setBounds(this.tempBounds);
            this.insetForeground.draw(canvas);

            // Bottom.
            this.tempBounds.set(0, height - this.insets.bottom, width, height);
            this.insetForeground.setBounds(this.tempBounds);
            this.insetForeground.draw(canvas);

            // Left.
            this.tempBounds.set(0, this.insets.top, this.insets.left, height - this.insets.bottom);
            // Example: on a 1080x1920 view with top inset 63 and bottom inset 126, the left strip
            // spans y 63 to 1794, so it does not overlap the top and bottom bands.
            this.insetForeground.setBounds(this.tempBounds);
            this.insetForeground.draw(canvas);

            // Right.
            this.tempBounds.set(width - this.insets.right, this.insets.top, width, height - this.insets.bottom);
            this.insetForeground.setBounds(this.tempBounds);
            this.insetForeground.draw(canvas);

            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect inset)
    {
        // A copy is stored, so later changes to the passed rect do not reach the kept insets.
        this.insets = new Rect(inset);
        this.setWillNotDraw(this.insetForeground == null);
        ViewCompat.postInvalidateOnAnimation(this);

        if (this.insetsCallback != null)
        {
            this.insetsCallback.onInsetsChanged(inset);
        }

        // Returning true marks the insets as consumed by this view.
        return true;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (this.insetForeground != null)
        {
            // Lets a changing drawable ask this view to redraw; detaching clears it so the
            // drawable no longer refers to the view.
            this.insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (this.insetForeground != null)
        {
            this.insetForeground.setCallback(null);
        }
    }

    public void setOnInsetsCallback(InsetsListener insetsCallback)
    {
        this.insetsCallback = insetsCallback;
    }

}
