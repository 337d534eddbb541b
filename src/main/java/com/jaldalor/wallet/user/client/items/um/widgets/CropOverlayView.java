/*
 * Draws a filled overlay on the card photo while cropping. The overlay is one shape joining the
 * model's four corner points, plus a box at the top-left point's bounds, plus a label between the
 * top-left and bottom-right points. setCropModel attaches the model and subscribes this view.
 * Point or cropping-state events then schedule a redraw, and onDraw reads the current points each
 * time instead of keeping a copy.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jaldalor.wallet.user.client.items.crop.CropEvent;
import com.jaldalor.wallet.user.client.items.crop.CropEventType;
import com.jaldalor.wallet.user.client.items.crop.CropModel;
import com.jaldalor.wallet.user.client.items.crop.CropPoint;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

/**
 * View to overlay a card photo during crop process
 */
public class CropOverlayView extends View implements Observer
{

	/**
	 * Stays null until setCropModel is called; while it is null, onDraw draws nothing.
	 */
	private CropModel			cropModel	= null;
	private Path				path		= null;
	private Paint				fillPaint	= null;
	private float				textSize	= 0;
	private Paint				textPaint	= null;
	private String label = null;
	/**
	 * Measured once in init from the fixed label and text size, then reused on every draw to
	 * centre the label.
	 */
	private float labelWidth = 0;

	public CropOverlayView(Context context)
	{
		super(context);
		init();
	}

	public CropOverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		Context context = getContext();
		textSize = context.getResources().getDimension(R.dimen.text_size_micro);

		// Initialize overlay rendering
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(context.getResources().getColor(R.color.color_crop_tool_overlay));
		fillPaint.setAntiAlias(true);
		path = new Path();
		// Even-odd filling lets the two subpaths added in onDraw share one path: any area covered
		// by both of them is left unpainted.
		path.setFillType(Path.FillType.EVEN_ODD);

		// Initialize text rendering
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1);
		textPaint.setColor(context.getResources().getColor(R.color.color_crop_tool_crop_point_text));
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		label = context.getString(R.string.umwi_image_crop_tool_top);
		labelWidth = textPaint.measureText(label);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (cropModel != null)
		{
			// Get points
			CropPoint topLeft = cropModel.getTopLeft();
			CropPoint topRight = cropModel.getTopRight();
			CropPoint bottomRight = cropModel.getBottomRight();
			CropPoint bottomLeft = cropModel.getBottomLeft();

			// Draws nothing while any of the four corners is null. The path is reused across
			// frames, so it is reset first; otherwise shapes from earlier frames would accumulate.
			if (topLeft != null && topRight != null && bottomRight != null && bottomLeft != null)
			{
				// Reset path
				path.reset();

				// Crop rectangle
				path.moveTo(topLeft.getX(), topLeft.getY());
				path.lineTo(topRight.getX(), topRight.getY());
				path.lineTo(bottomLeft.getX(), bottomLeft.getY());
				path.lineTo(bottomRight.getX(), bottomRight.getY());
				path.close();

				// Text background
				path.moveTo(topLeft.getBoundsLeft(), topLeft.getBoundsTop());
				// Second subpath: the rectangle of the top-left point's bounds, running from its
				// left and top edges and extended by its width and height.
				path.lineTo(topLeft.getBoundsLeft(), topLeft.getBoundsTop() + topLeft.getHeight());
				path.lineTo(topLeft.getBoundsLeft() + topLeft.getWidth(), topLeft.getBoundsTop() + topLeft.getHeight());
				path.lineTo(topLeft.getBoundsLeft() + topLeft.getWidth(), topLeft.getBoundsTop());
				path.close();

				// Do draw
				canvas.drawPath(path, fillPaint);
				
				// Draw label
				float labelCenterX = (topLeft.getCenterX() + bottomRight.getCenterX())/2;
				// The label is centred on the midpoint of the top-left and bottom-right centres.
				// For example, centres (100, 50) and (300, 250) with a 60-pixel label put the text
				// at x 170, with the baseline one text size below y 150.
				float labelCenterY = (topLeft.getCenterY() + bottomRight.getCenterY())/2;
				canvas.drawText(label, labelCenterX - labelWidth/2, labelCenterY + textSize, textPaint);
			}
		}

	}

	public void setCropModel(CropModel aCrop)
	{
		if (aCrop == null)
		{
			throw new NullPointerException("model");
		}
		cropModel = aCrop;

		cropModel.addObserver(this);
		// postInvalidate only schedules a redraw and may be called off the UI thread.
		postInvalidate();
	}

	@Override
	public void update(Observable arg0, Object arg1)
	{
		if (arg1 instanceof CropEvent)
		{
			CropEvent event = (CropEvent) arg1;

			// Events of other types, and notifications whose argument is not a CropEvent, are
			// ignored.
			if (event.getType().equals(CropEventType.POINTS) || event.getType().equals(CropEventType.CROPPINGSTATE))
			{
				postInvalidate();
			}
		}
	}
}
