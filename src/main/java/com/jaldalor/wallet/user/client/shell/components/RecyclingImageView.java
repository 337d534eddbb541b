package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A simple subclass of {@link ImageView} that retains an additional reference to the {@link android.graphics.drawable.Drawable}
 * currently applied to the {@link ImageView}. Unless there is concern about a view being leaked,
 * all bitmap recycling occurs on this property.
 *
 * @see {@link RecyclingBitmapDrawable}
 */
public class RecyclingImageView extends ImageView
{
    /**
     * When true, detaching keeps the drawable and its cache reference instead of releasing them.
     */
    private boolean keepDrawable = false;

    public RecyclingImageView(Context context)
    {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * @param drawable If the drawable is a {@link RecyclingBitmapDrawable} or {@link android.graphics.drawable.LayerDrawable} and it
     *                 is not being used by any views or caches, its bitmap will be recycled.
     */
    private static void updateRecycleCount(Drawable drawable, boolean isRetainingThisDrawable)
    {
        // Other drawables are ignored. Layers are walked recursively so every
        // RecyclingBitmapDrawable inside is counted.
        if (drawable instanceof RecyclingBitmapDrawable)
            ((RecyclingBitmapDrawable) drawable).setCacheReferenced(isRetainingThisDrawable);
        else if (drawable instanceof LayerDrawable)
        {
            LayerDrawable layerDrawable = (LayerDrawable)drawable;
            int drawableCount = layerDrawable.getNumberOfLayers();

            for (int i = 0; i < drawableCount; i++)
            {
                updateRecycleCount(layerDrawable.getDrawable(i), isRetainingThisDrawable);
            }
        }
    }

    public void keepDrawableOnDetach()
    {
        keepDrawable = true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Setting null goes through setImageDrawable, which releases the reference on the current
        // drawable.
        if(!keepDrawable)
        {
            //Allow the drawable to be garbage collected.
            setImageDrawable(null);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        //Keep hold of the original drawable.
        Drawable previousDrawable = getDrawable();

        // previousDrawable is read before the swap; afterwards getDrawable returns the new one.
        super.setImageDrawable(drawable);

        //Make sure to increase the recycle count on the new drawable before we relinquish it from the old.
        updateRecycleCount(drawable, true);
        // If the same drawable is set again, its count goes up and then down, so it never reaches
        // zero in between.
        updateRecycleCount(previousDrawable, false);
    }
}
