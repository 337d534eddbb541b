package com.jaldalor.wallet.user.client.imageloader;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Sets the final drawable on the ImageView from the UI thread. When fading is
 * enabled the drawable is faded in using a TransitionDrawable.
 * 
 *
 */
class DrawableFadeIn implements Runnable
{

	/**
	 * The image worker instance.
	 */
	final ImageWorker 	worker;
	
	/***
	 * The given drawable object.
	 */
	final Drawable 		drawable;
	
	/**
	 * The current imageview.
	 */
	final ImageView 	imageView;
	
	/***
	 * Creates a new instance of DrawableFadeIn and referencing the 
	 * class instance variables. 
	 * @param imageWorker the given image worker.
	 * @param newDrawable the given drawble image
	 * @param imageView the given imageview.
	 */
	DrawableFadeIn(ImageWorker imageWorker, Drawable newDrawable, ImageView imageView)
	{
		// imageView must be non-null, because run() uses it directly. showDrawable is only reached
		// with an attached view.
		this.worker = imageWorker;
		this.drawable = newDrawable;
		this.imageView = imageView;
	}

	/**
	 * Runs to set and display an image using a TransitionDrawable.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void run()
	{
		// fadeEnabled is read at run time, so a change affects drawables not yet shown.
		if(worker.fadeEnabled)
		{
			// The first layer is the start and the loaded drawable is the end, so the view fades
			// into the image over 200 ms.
			final TransitionDrawable screenDrawable = new TransitionDrawable(new Drawable[]
			{new ColorDrawable(android.graphics.Color.TRANSPARENT), drawable});

			// The drawable must be in the view before startTransition so the animation plays
			// there.
			imageView.setImageDrawable(screenDrawable);

			screenDrawable.startTransition(200);
		}
		else
			imageView.setImageDrawable(drawable);
	}

}
