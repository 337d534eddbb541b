/*
 * Shows the crop result as a bitmap drawable that may have rounded corners. setCropModel sizes the
 * view to the model's preview dimensions and subscribes it to the model. Each PREVIEW event then
 * hands a new bitmap to the drawable and schedules a redraw.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.wallet.user.client.items.crop.CardPhotoPreview;
import com.jaldalor.wallet.user.client.items.crop.CropEvent;
import com.jaldalor.wallet.user.client.items.crop.CropEventType;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

public class CropPreview extends View implements Observer
{

	private CardPhotoPreview cropModel = null;
	private RoundedBitmapDrawable previewDrawable = null;

	public CropPreview(Context context)
	{
		super(context);
		// The context-only constructor rounds the corners, while the inflation constructor below
		// uses 0; setCropModel replaces either choice.
		previewDrawable = new RoundedBitmapDrawable(null, context.getResources().getDimension(R.dimen.crop_tool_preview_round_corners));
	}

	public CropPreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		previewDrawable = new RoundedBitmapDrawable(null, 0f);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		previewDrawable.draw(canvas);
	}

	public void setCropModel(CardPhotoPreview cropModel)
	{
		if (cropModel == null)
		{
			throw new NullPointerException("model");
		}
		this.cropModel = cropModel;
		
		// Preview should be displayed with rounded corners
		if (this.cropModel.isPreview())
		{
			// The drawable is rebuilt with a null bitmap, so it shows no image until the next
			// PREVIEW event supplies one.
			this.previewDrawable = new RoundedBitmapDrawable(null, getContext().getResources().getDimension(R.dimen.crop_tool_preview_round_corners));			
		}
		else
		{
			this.previewDrawable = new RoundedBitmapDrawable(null, 0f);
		}

		this.cropModel.addObserver(this);

		// getLayoutParams is null until layout params are set, for example by inflation or by
		// adding the view to a parent, so the view needs them before this call.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		params.width = cropModel.getPreviewWidth();
		params.height = cropModel.getPreviewHeight();
		this.setLayoutParams(params);

		postInvalidate();
	}

	@Override
	public void update(Observable arg0, Object arg1)
	{
		if (arg1 instanceof CropEvent)
		{
			CropEvent event = (CropEvent) arg1;

			if (event.getType().equals(CropEventType.PREVIEW))
			{
				// The payload is cast directly, so a PREVIEW event must carry a Bitmap.
				previewDrawable.setBitmap((Bitmap) event.getPayload());
				postInvalidate();
			}
		}
	}
}
