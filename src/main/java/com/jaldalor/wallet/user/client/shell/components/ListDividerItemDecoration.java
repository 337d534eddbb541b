/*
 * Adds space between RecyclerView rows and, when asked for the theme's list divider, paints that
 * drawable in the space. getItemOffsets reserves dividerHeight below every item and above the
 * first one. onDraw then draws the drawable under each visible child except the last, across the
 * padded width.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerItemDecoration extends RecyclerView.ItemDecoration
{
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider = null;
    private int dividerHeight;

    /**
     * Stays 0 as shown, so dividers run from the left padding to the right padding.
     */
    private int horizontalInset = 0;

    public ListDividerItemDecoration(Context context, int dividerHeight, boolean useDefaultDrawable)
    {
        this.dividerHeight = dividerHeight;

        // Without the default drawable, divider stays null and onDraw falls back to the base
        // class, leaving only the gaps.
        if(useDefaultDrawable)
        {
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }
        else
        {
            divider = null;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (divider == null)
        {
            super.onDraw(c, parent, state);
        } else
        {
            drawVertical(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.bottom = dividerHeight;

        // Only adapter position 0 gets top space, so the list opens with one gap; other items keep
        // the top value passed in.
        if(parent.getChildAdapterPosition(view) == 0)
            outRect.top = dividerHeight;
    }

    private void drawVertical(Canvas c, RecyclerView parent)
    {
        final int left = parent.getPaddingLeft() + horizontalInset;
        final int right = parent.getWidth() - (parent.getPaddingRight() + horizontalInset);

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so no divider is drawn under the last visible child.
        for (int i = 0; i < childCount - 1; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            // The painted line uses the drawable's own height; dividerHeight only sets the
            // reserved gap.
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
