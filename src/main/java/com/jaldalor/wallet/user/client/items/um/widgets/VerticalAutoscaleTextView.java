package com.jaldalor.wallet.user.client.items.um.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * A custom view for displaying text on widgets that allows us to programmatically
 * set text size based on the view size. It makes the fonts in widgets scaling on their own
 * and fill all available space.
 * Also is customized to run text vertically.
 */
public class VerticalAutoscaleTextView extends VerticalTextView
{			
	// minimize this value to make text smaller
	private final float fillRatio;
	
	/**
	 * Text is drawn rotated 90°, so text height is compared with view width and text width with
	 * view height.
	 */
	private float maxTextSize = 100;
	private Rect textBounds = new Rect();
	private int textHeight = 0;
	private int textWidth = 0;
	
	public VerticalAutoscaleTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.fillRatio = 0.9f;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();

		// Auto-scale text size
		measureText(paint);
		while (textHeight < getWidth() * fillRatio && textWidth < getHeight() * fillRatio && paint.getTextSize() < maxTextSize)
		{
			paint.setTextSize(paint.getTextSize() + 1);
			measureText(paint);
		}
		while (!(textHeight < getWidth() * fillRatio && textWidth < getHeight() * fillRatio) && paint.getTextSize() > 1)
		{
			paint.setTextSize(paint.getTextSize() - 1);
			measureText(paint);
		}
		
		// Display vertical
		canvas.save();
		// Moves to the horizontal centre and offsets vertically by half the spare height. After
		// the 90° rotation the text runs top to bottom, centred.
		canvas.translate(this.getWidth() / 2, (this.getHeight() - textWidth) / 2);
		canvas.rotate(90);
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());	
		getLayout().draw(canvas);
		canvas.restore();
	}

	private void measureText(TextPaint paint)
	{
		String text = String.valueOf(getText());
		paint.getTextBounds(text, 0, text.length(), textBounds);
		textHeight = textBounds.height();
		textWidth = textBounds.width();
	}
}
