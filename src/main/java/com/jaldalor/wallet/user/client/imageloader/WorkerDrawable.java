package com.jaldalor.wallet.user.client.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * Need to create a WorkerDrawable so that it can be attached to the Imageview.
 * The BitmapWorkerTask will be bound to the WorkerDrawable when it
 * is created.
 * 
 *
 */
class WorkerDrawable extends BitmapDrawable
{
	/**
	 * The bitmap working task.
	 */
	private final WeakReference taskReference;

	/**
	 * Constructor WorkerDrawable: sets out the bitmap working task.
	 * @param res the given resource.
	 * @param bitmap the given bitmap.
	 * @param bitmapWorkerTask the current bitmap working task.
	 */
	public WorkerDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask)
	{
		// bitmap may be null, as loadImage passes it, which gives an empty placeholder.
		super(res, bitmap);
		// Held weakly so a view keeping this placeholder does not keep a finished or abandoned
		// task alive. getBitmapWorkerTask then returns null.
		taskReference = new WeakReference(bitmapWorkerTask);
	}

	/**
	 * Get a bitmap task.
	 * @return the bitmap working task.
	 */
	public BitmapWorkerTask getBitmapWorkerTask()
	{
		return (BitmapWorkerTask)taskReference.get();
	}
}
