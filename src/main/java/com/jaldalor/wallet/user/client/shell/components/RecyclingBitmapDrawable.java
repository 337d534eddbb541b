package com.jaldalor.wallet.user.client.shell.components;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that counts cache and view references and recycles its bitmap once both counts
 * are zero or less.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable
{
    static final String TAG = RecyclingBitmapDrawable.class.getSimpleName();

    private int cacheRefCount, viewRefCount;
    /**
     * Set by the first cache reference, so a bitmap that was never cache-referenced is never
     * recycled here.
     */
    private boolean recyclable;

    /**
     * If drawable is not being used by cache or a view it will be recycled.
     */
    private synchronized void recycleIfUnused()
    {
        // The isRecycled check keeps a repeated release from recycling the bitmap twice. The <= 0
        // test also tolerates counts that have gone negative.
        if(viewRefCount <= 0 && cacheRefCount <= 0 && recyclable && hasValidBitmap())
            getBitmap().recycle();
    }

    private synchronized boolean hasValidBitmap()
    {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Indicates whether the {@link android.graphics.drawable.BitmapDrawable} is under a cached reference.
     */
    public void setCacheReferenced(boolean isReferenced)
    {
        //Increase or decrease the reference count on the cache.
        synchronized (this)
        {
            if (isReferenced)
            {
                cacheRefCount++;
                recyclable = true;
            } else
            {
                cacheRefCount--;
            }
        }

        // Called outside the block, but the method is itself synchronized, so the check sees the
        // updated count.
        recycleIfUnused();
    }

    /**
     * Indicates whether the {@link android.graphics.drawable.BitmapDrawable} is under a view's reference.
     */
    public void setViewReferenced(boolean isReferenced)
    {
        //Increase or decrease the reference count on the view
        synchronized (this)
        {
            if (isReferenced)
            {
                viewRefCount++;
            } else
            {
                viewRefCount--;
            }
        }

        recycleIfUnused();
    }
}
