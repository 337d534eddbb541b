/*
 * Applies a model notification to CropSkewView's progress bar. CropSkewView.update wraps each
 * observer message in this runnable and posts it with runOnUiThread. A SHOW_PROGRESS CropEvent
 * shows the bar, a PREVIEW event hides it, and any other message is ignored.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.View;

import com.jaldalor.wallet.user.client.items.crop.CropEvent;
import com.jaldalor.wallet.user.client.items.crop.CropEventType;

/**
 * A {@link Runnable} to process a crop related event.
 * 
 */
class CropMessageUiRunnable implements Runnable
{
	final CropSkewView skewView;
	final Object message;

	CropMessageUiRunnable(CropSkewView skewView, Object message)
	{
		this.skewView = skewView;
		this.message = message;
	}

	@Override
	public void run()
	{
		// A null message or one that is not a CropEvent fails instanceof and is dropped.
		if (message instanceof CropEvent)
		{
			CropEvent event = (CropEvent) message;
			// Showing the progress
			if (event.getType().equals(CropEventType.SHOW_PROGRESS))
			{
				// findViewById returns null when the layout lacks the view, so the bar is checked
				// first.
				if (skewView.progressBar != null)
				{
					skewView.progressBar.setVisibility(View.VISIBLE);
				}
			}
			// Preview
			else if (event.getType().equals(CropEventType.PREVIEW))
			{
				if (skewView.progressBar != null)
				{
					// INVISIBLE rather than GONE keeps the bar's space, so the other views do not
					// shift.
					skewView.progressBar.setVisibility(View.INVISIBLE);
				}

			}
		}
	}
}
