/*
 * Applies a model CropEvent to a TransformImageView. A MATRIX event sets the view's image matrix
 * from the payload, and a BITMAP event sets its bitmap. Any other message or event type is
 * ignored.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.jaldalor.wallet.user.client.items.crop.CropEvent;
import com.jaldalor.wallet.user.client.items.crop.CropEventType;

/**
 * A {@link Runnable} to process a transform/crop related event.
 * 
 */
class TransformMessageRunnable implements Runnable
{
	final TransformImageView view;
	final Object message;

	TransformMessageRunnable(TransformImageView view, Object message)
	{
		this.view = view;
		this.message = message;
	}

	@Override
	public void run()
	{
		if (message instanceof CropEvent)
		{
			CropEvent event = (CropEvent) message;
			// Matrix update
			if (event.getType().equals(CropEventType.MATRIX))
			{
				// The payload type has to match the event type; a MATRIX payload that is not a
				// Matrix throws ClassCastException here.
				Matrix updateMatrix = (Matrix) event.getPayload();
				view.setImageMatrix(updateMatrix);
			}
			// Bitmap update
			else if (event.getType().equals(CropEventType.BITMAP))
			{
				// The same applies to BITMAP: the cast fails unless the payload is a Bitmap.
				Bitmap updateBitmap = (Bitmap) event.getPayload();
				view.setImageBitmap(updateBitmap);
			}
		}
	}
}
