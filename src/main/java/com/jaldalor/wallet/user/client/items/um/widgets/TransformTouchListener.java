package com.jaldalor.wallet.user.client.items.um.widgets;

import android.view.MotionEvent;
import android.view.View;

/**
 * A {@link View.OnTouchListener} that hides the image formats window when a touch on the transform view ends.
 * 
 */
class TransformTouchListener implements View.OnTouchListener
{
	final CropTransformView transformView;

	TransformTouchListener(CropTransformView transformView)
	{
		this.transformView = transformView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Closes the panel only when the finger lifts, not on down or move events.
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
		{
			transformView.hideFormats();
		}
		// Consumes every touch, so the image cannot be moved while the formats panel is open.
		return true;
	}
}
