/*
 * Draws a bitmap clipped to a rounded rectangle. setBitmap wraps the bitmap in a clamped
 * BitmapShader on an anti-aliased paint and sizes rect to the bitmap. draw fills that rect twice
 * with the same corner radius, first in black and then with the shader paint. A null bitmap clears
 * rect, so nothing is drawn.
 */
package com.jaldalor.wallet.user.client.items.um.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A Drawable that implements rounded corners on an Image.
 */
public class RoundedBitmapDrawable extends Drawable
{
	/**
	 * This is null until a non-null bitmap is set; draw treats null as nothing to paint.
	 */
	private RectF rect = null;
	private BitmapShader shader = null;
	private Paint bitmapPaint = new Paint();
	/**
	 * The corner radius is used for both the x and y radii of drawRoundRect.
	 */
	private float radius = 0.0f;
	private Paint backgroundPaint = null;
	private int width = 0;
	private int height = 0;

	public RoundedBitmapDrawable(Bitmap bitmap, float radius)
	{
		// This runs before radius and backgroundPaint are assigned, which works because setBitmap
		// touches neither.
		setBitmap(bitmap);
		this.radius = radius;
		/*
		 * This is the background color, the regions that are not painted by the Bitmap.
		 */
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.BLACK);
		backgroundPaint.setAntiAlias(true);
	}

	public void setBitmap(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setShader(shader);
			this.width = bitmap.getWidth();
			this.height = bitmap.getHeight();
			rect = new RectF();
			// rect uses the bitmap's own coordinates from 0,0, not getBounds. For example, a
			// 200x120 bitmap gives rect 0,0,200,120.
			rect.set(0, 0, width, height);
		}
		else
		{
			rect = null;
		}
	}

	@Override
	public void draw(Canvas canvas)
	{
		// The bitmap is drawn through the shader of bitmapPaint
		if (rect != null)
		{
			// The black fill shows wherever the bitmap paint is translucent, for example after
			// setAlpha.
			canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
			canvas.drawRoundRect(rect, radius, radius, bitmapPaint);
		}
	}

	@Override
	public void setAlpha(int alpha)
	{
		// Only the bitmap paint takes alpha and the color filter, so the black background stays
		// unchanged.
		bitmapPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		bitmapPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
}
