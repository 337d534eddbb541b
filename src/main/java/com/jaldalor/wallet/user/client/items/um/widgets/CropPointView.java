/*
 * Draws the four crop corner points with side labels and lets the user drag them with up to two
 * fingers. onTouch maps each pointer onto whichever corner's tryGrab accepts it and records the
 * pointer index per corner. It then moves grabbed corners with dragTo and lets them go with
 * release. When the model is also a CardPhotoPreview, the preview is refreshed with false while
 * dragging and with true once a corner is released. Model events for points or cropping state
 * schedule a redraw.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jaldalor.wallet.user.client.items.crop.CardPhotoPreview;
import com.jaldalor.wallet.user.client.items.crop.CropEvent;
import com.jaldalor.wallet.user.client.items.crop.CropEventType;
import com.jaldalor.wallet.user.client.items.crop.CropModel;
import com.jaldalor.wallet.user.client.items.crop.CropPoint;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Graphical view to display crop points
 */
@SuppressLint("ClickableViewAccessibility")
public class CropPointView extends View implements View.OnTouchListener, Observer
{
	// Model
	private CropModel	cropModel		= null;

	// Track pointers
	private int			pointerIndex1	= -1;
	/**
	 * Each pointerIndex field belongs to one corner: 1 to 4 stand for top-left, top-right,
	 * bottom-right and bottom-left. The field holds the index of the pointer dragging that corner,
	 * or -1 when the corner is not grabbed.
	 */
	private int			pointerIndex2	= -1;
	private int			pointerIndex3	= -1;
	private int			pointerIndex4	= -1;
	
	// Text label
	private String bottomLabel = null;
	private String leftLabel = null;
	private String rightLabel = null;
	/**
	 * Label widths are measured once with paint, so onDraw can centre each label by subtracting
	 * half its width.
	 */
	private float bottomLabelWidth = 0;
	private float leftLabelWidth = 0;
	private float rightLabelWidth = 0;
	private float textSize = 0;
	private Paint paint = null;

	/*
	 * Constructor.
	 */
	public CropPointView(Context context)
	{
		super(context);
		init();
	}

	public CropPointView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		Context context = getContext();
		textSize = context.getResources().getDimension(R.dimen.text_size_micro);

		// Initialize text rendering
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(context.getResources().getColor(R.color.color_crop_tool_crop_point_text));
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		bottomLabel = context.getString(R.string.umwi_image_crop_tool_bottom);
		leftLabel = context.getString(R.string.umwi_image_crop_tool_left);
		rightLabel = context.getString(R.string.umwi_image_crop_tool_right);
		bottomLabelWidth = paint.measureText(bottomLabel);
		leftLabelWidth = paint.measureText(leftLabel);
		rightLabelWidth = paint.measureText(rightLabel);
		
		// Setup touch handling
		setOnTouchListener(this);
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

			// Draws nothing until all four corners exist.
			if (topLeft != null && topRight != null && bottomRight != null && bottomLeft != null)
			{
				topLeft.draw(canvas);
				topRight.draw(canvas);
				bottomRight.draw(canvas);
				bottomLeft.draw(canvas);
				
				// Each label sits at the midpoint of two corner centres. For example, centres
				// (100, 40) and (300, 40) with a 60-pixel label give x 170. The bottom label's
				// baseline is the midpoint itself, while the left and right labels are lowered by
				// half the text size.
				float bottomLabelCenterX = (topRight.getCenterX() + bottomLeft.getCenterX())/2;
				float bottomLabelCenterY = (topRight.getCenterY() + bottomLeft.getCenterY())/2;
				
				float leftLabelCenterX = (topLeft.getCenterX() + topRight.getCenterX())/2;
				float leftLabelCenterY = (topLeft.getCenterY() + topRight.getCenterY())/2;
				
				float rightLabelCenterX = (bottomRight.getCenterX() + bottomLeft.getCenterX())/2;
				float rightLabelCenterY = (bottomRight.getCenterY() + bottomLeft.getCenterY())/2;
				
				canvas.drawText(bottomLabel, bottomLabelCenterX - bottomLabelWidth/2, bottomLabelCenterY, paint);
				canvas.drawText(leftLabel, leftLabelCenterX - leftLabelWidth/2, leftLabelCenterY + textSize/2, paint);
				canvas.drawText(rightLabel, rightLabelCenterX - rightLabelWidth/2, rightLabelCenterY + textSize/2, paint);
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Stays false when there is no model or no corner reacts, which leaves the event to the
		// view's default touch handling.
		boolean handled = false;

		if (cropModel != null)
		{
			int x = (int) event.getX();
			int y = (int) event.getY();
			CropPoint topLeft = cropModel.getTopLeft();
			CropPoint topRight = cropModel.getTopRight();
			CropPoint bottomRight = cropModel.getBottomRight();
			CropPoint bottomLeft = cropModel.getBottomLeft();

			// Masking strips the pointer index bits, so secondary-pointer down and up events match
			// their cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
				{
					// Corners are tried in the order top-left, top-right, bottom-right,
					// bottom-left, and only the first one that accepts the touch is grabbed, so
					// overlapping grab areas favour the earlier corner. The first pointer always
					// has index 0.
					if (topLeft.tryGrab(x, y))
					{
						pointerIndex1 = 0;
						handled = true;
					}
					else if (topRight.tryGrab(x, y))
					{
						pointerIndex2 = 0;
						handled = true;
					}
					else if (bottomRight.tryGrab(x, y))
					{
						pointerIndex3 = 0;
						handled = true;
					}
					else if (bottomLeft.tryGrab(x, y))
					{
						pointerIndex4 = 0;
						handled = true;
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					// Lifting the last finger ends the gesture, so every grabbed corner is
					// released and reset, not just one.
					if (pointerIndex1 != -1)
					{
						topLeft.release();
						pointerIndex1 = -1;
						handled = true;
					}
					if (pointerIndex2 != -1)
					{
						topRight.release();
						pointerIndex2 = -1;
						handled = true;
					}
					if (pointerIndex3 != -1)
					{
						bottomRight.release();
						pointerIndex3 = -1;
						handled = true;
					}
					if (pointerIndex4 != -1)
					{
						bottomLeft.release();
						pointerIndex4 = -1;
						handled = true;
					}
					// The preview is refreshed only if some corner was actually released.
					if (handled && cropModel instanceof CardPhotoPreview)
					{
						((CardPhotoPreview) cropModel).refreshPreview(true);
					}
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN:
				{
					// The count already includes the new pointer, so only a second finger is
					// handled; a third or later finger grabs nothing.
					if (event.getPointerCount() == 2)
					{
						// Coordinates must come from the new pointer's index, since getX() without
						// an index reads the first pointer.
						x = (int) event.getX(event.getActionIndex());
						y = (int) event.getY(event.getActionIndex());

						if (topLeft.tryGrab(x, y))
						{
							pointerIndex1 = event.getActionIndex();
							handled = true;
						}
						else if (topRight.tryGrab(x, y))
						{
							pointerIndex2 = event.getActionIndex();
							handled = true;
						}
						else if (bottomRight.tryGrab(x, y))
						{
							pointerIndex3 = event.getActionIndex();
							handled = true;
						}
						else if (bottomLeft.tryGrab(x, y))
						{
							pointerIndex4 = event.getActionIndex();
							handled = true;
						}

					}
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:
				{
					// Here the count still includes the lifting pointer, so 2 means one finger
					// will remain. Only the corner tied to the lifted index is released.
					if (event.getPointerCount() == 2)
					{
						if (pointerIndex1 == event.getActionIndex())
						{
							topLeft.release();
							pointerIndex1 = -1;
							handled = true;
						}
						if (pointerIndex2 == event.getActionIndex())
						{
							topRight.release();
							pointerIndex2 = -1;
							handled = true;
						}
						if (pointerIndex3 == event.getActionIndex())
						{
							bottomRight.release();
							pointerIndex3 = -1;
							handled = true;
						}
						if (pointerIndex4 == event.getActionIndex())
						{
							bottomLeft.release();
							pointerIndex4 = -1;
							handled = true;
						}
						if (handled && cropModel instanceof CardPhotoPreview)
						{
							((CardPhotoPreview) cropModel).refreshPreview(true);
						}
					}
					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					// With one finger down, every grabbed corner follows that finger.
					if (event.getPointerCount() == 1)
					{
						x = (int) event.getX();
						y = (int) event.getY();

						if (pointerIndex1 != -1)
						{
							topLeft.dragTo(x, y);
							handled = true;
						}
						if (pointerIndex2 != -1)
						{
							topRight.dragTo(x, y);
							handled = true;
						}
						if (pointerIndex3 != -1)
						{
							bottomRight.dragTo(x, y);
							handled = true;
						}
						if (pointerIndex4 != -1)
						{
							bottomLeft.dragTo(x, y);
							handled = true;
						}

					}
					else
					{

						// With several fingers, each grabbed corner follows the pointer index
						// recorded when it was grabbed. For example, top-left grabbed at index 0
						// and bottom-right at index 1 move independently, each with its own
						// finger.
						if (pointerIndex1 != -1)
						{
							topLeft.dragTo((int) event.getX(pointerIndex1), (int) event.getY(pointerIndex1));
							handled = true;
						}
						if (pointerIndex2 != -1)
						{
							topRight.dragTo((int) event.getX(pointerIndex2), (int) event.getY(pointerIndex2));
							handled = true;
						}
						if (pointerIndex3 != -1)
						{
							bottomRight.dragTo((int) event.getX(pointerIndex3), (int) event.getY(pointerIndex3));
							handled = true;
						}
						if (pointerIndex4 != -1)
						{
							bottomLeft.dragTo((int) event.getX(pointerIndex4), (int) event.getY(pointerIndex4));
							handled = true;
						}

					}

					// Moves refresh the preview with false, whereas releases pass true.
					if (handled && cropModel instanceof CardPhotoPreview)
					{
						((CardPhotoPreview) cropModel).refreshPreview(false);
					}

					break;
				}
			}
		}
		return handled;
	}

	public void setCropModel(CropModel cModel)
	{
		if (cModel == null)
		{
			throw new NullPointerException("model");
		}
		cropModel = cModel;

		// Each call adds this view as an observer of the given model.
		cropModel.addObserver(this);
		postInvalidate();
	}

	@Override
	public void update(Observable observable, Object data)
	{
		if (data instanceof CropEvent)
		{
			CropEvent event = (CropEvent) data;

			// Only point and cropping-state changes affect what is drawn, and postInvalidate lets
			// the notification arrive on any thread.
			if (event.getType().equals(CropEventType.POINTS) || event.getType().equals(CropEventType.CROPPINGSTATE))
			{
				postInvalidate();
			}
		}
	}
}
