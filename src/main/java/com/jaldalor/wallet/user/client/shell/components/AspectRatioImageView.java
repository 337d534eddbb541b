/*
 * Sizes an image view to the shape of its drawable. One side comes from the parent's measure spec,
 * and the other is scaled by the drawable's intrinsic width-to-height ratio and rounded up.
 * setDominantMeasurement chooses which side leads and asks for a new layout. With the ratio
 * disabled or no drawable, plain ImageView measurement applies.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Layout component used to resize an {@link ImageView} to preserve the
 * aspect ratio of the image it displays.
 */
public class AspectRatioImageView extends RecyclingImageView
{
    public AspectRatioImageView(Context context)
    {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attributes)
    {
        super(context, attributes);
    }

    private boolean aspectRatioEnabled = true;
    /**
     * 0 takes the width from the spec and derives the height, and 1 does the reverse;
     * setDominantMeasurement rejects any other value.
     */
    private int dominantMeasurement = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        Drawable d = getDrawable();

        if (aspectRatioEnabled && d != null)
        {
            int width, height;

            switch (dominantMeasurement)
            {
            case 1:
                height = View.MeasureSpec.getSize(heightMeasureSpec);
                // Example: a height of 150 and a 400x300 drawable give ceil(150 * 400 / 300) = 200
                // pixels wide.
                width = (int) Math.ceil((float) height * (float) d.getIntrinsicWidth() / (float) d.getIntrinsicHeight());
                break;

            case 0: // DM_WIDTH
            default:
                width = View.MeasureSpec.getSize(widthMeasureSpec);
                // Example: a width of 300 and a 400x200 drawable give ceil(300 * 200 / 400) = 150;
                // the float math and ceil round any fraction up.
                height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
                break;
            }

            setMeasuredDimension(width, height);
        } else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Enables the aspect ratio constraint to be changed at run-time.
     */
    public void setAspectRatioEnabled(boolean aspectRatioEnabled)
    {
        // Takes effect at the next measure, since unlike setDominantMeasurement this does not
        // request a layout.
        this.aspectRatioEnabled = aspectRatioEnabled;
    }

    /**
     * Sets the dominant measurement for when the {@link ImageView} is resized.
     */
    public void setDominantMeasurement(int dominantMeasurement)
    {
        if (dominantMeasurement == 1 || dominantMeasurement == 0)
        {
            this.dominantMeasurement = dominantMeasurement;
            // Remeasures at once so the new leading side is applied.
            requestLayout();
        } else
        {
            throw new IllegalArgumentException("Invalid measurement type.");
        }
    }
}
