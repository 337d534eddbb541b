/*
 * Shows the model's bitmap and lets the user pan with one finger, or pan, pinch-scale and rotate
 * with two. Each gesture starts from a snapshot of the model's matrix in savedMatrix. Every move
 * rebuilds drawMatrix from that snapshot and passes it to the model with setMatrix. Model
 * notifications are handed to a TransformMessageRunnable posted on the activity's UI thread.
 * setCropModel must be called before any touch arrives, because onTouch reads the model without a
 * null check.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.items.crop.CropModel;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("ClickableViewAccessibility")
public class TransformImageView extends ImageView implements View.OnTouchListener, Observer
{

	private CropModel	cropModel	= null;
	Matrix				drawMatrix	= new Matrix();
	Matrix				savedMatrix	= new Matrix();
	/**
	 * Where the single-finger pan started; each move translates by the offset from this point.
	 */
	PointF				lastTouch	= new PointF();
	/**
	 * Midpoint, distance and angle of the first two pointers when the second one went down; these
	 * are the reference values for two-finger moves.
	 */
	PointF				midPoint	= new PointF();
	float				oldDistance	= 0f;
	float				oldRotation	= 0f;

	public TransformImageView(Context context)
	{
		super(context);
		init();
	}

	public TransformImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private PointF midPoint(MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		return new PointF(x / 2, y / 2);
	}

	/**
	 * Touch handling is on by default, and the MATRIX scale type makes the view draw the image
	 * with the matrix set in setCropModel.
	 */
	private void init()
	{
		// Setup touch handling
		setTouchEnabled(true);

		// Setup position and scale logic
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	private float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private float rotation(MotionEvent event)
	{
		double deltaX = event.getX(0) - event.getX(1);
		double deltaY = event.getY(0) - event.getY(1);
		// atan2 gives the angle of the line from pointer 1 to pointer 0; for example, a delta of
		// (10, 10) gives 45 degrees.
		double radians = Math.atan2(deltaY, deltaX);
		return (float) Math.toDegrees(radians);
	}

	public void setTouchEnabled(boolean pEnabled)
	{
		if (pEnabled)
		{
			setOnTouchListener(this);
		}
		else
		{
			setOnTouchListener(null);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				savedMatrix.set(cropModel.getMatrix());
				lastTouch.x = event.getX();
				lastTouch.y = event.getY();
				break;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				savedMatrix.set(cropModel.getMatrix());
				midPoint = midPoint(event);
				oldDistance = spacing(event);
				oldRotation = rotation(event);
				break;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				// The count still includes the lifting finger, so 2 means one finger stays. The
				// snapshot and lastTouch are reset to the remaining pointer, so panning continues
				// without a jump.
				if (event.getPointerCount() == 2)
				{
					savedMatrix.set(cropModel.getMatrix());
					if (event.getActionIndex() == 0)
					{
						lastTouch.x = event.getX(1);
						lastTouch.y = event.getY(1);
					}
					else
					{
						lastTouch.x = event.getX(0);
						lastTouch.y = event.getY(0);
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{

				// Starting each move from the snapshot measures it against the gesture start, so
				// changes do not compound across events.
				drawMatrix.set(savedMatrix);

				if (event.getPointerCount() == 1)
				{
					drawMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
				}
				else
				{
					PointF newMidPoint = midPoint(event);

					drawMatrix.postTranslate(newMidPoint.x - midPoint.x, newMidPoint.y - midPoint.y);

					// Scale and rotation are relative to the second finger's arrival and apply
					// about the new midpoint. For example, spacing going from 100 to 150 scales by
					// 1.5, and an angle going from 10 to 40 degrees rotates by 30. With three or
					// more fingers, only pointers 0 and 1 count.
					float scale = spacing(event) / oldDistance;
					drawMatrix.postScale(scale, scale, newMidPoint.x, newMidPoint.y);

					float rotation = rotation(event) - oldRotation;
					drawMatrix.postRotate(rotation, newMidPoint.x, newMidPoint.y);
				}

				cropModel.setMatrix(drawMatrix);
				break;

			}
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	public void setCropModel(CropModel pModel)
	{
		if (pModel == null)
		{
			throw new NullPointerException("model");
		}
		cropModel = pModel;
		setImageMatrix(cropModel.getMatrix());
		setImageBitmap(cropModel.getBitmap());

		cropModel.addObserver(this);
		postInvalidate();
	}

	@Override
	public void update(Observable observable, final Object data)
	{
		// The context must be a WalletActivity, or the cast fails. The handling runs on the UI
		// thread no matter which thread sent the notification.
		WalletActivity act = (WalletActivity) getContext();
		act.runOnUiThread(new TransformMessageRunnable(this, data));
	}
}
