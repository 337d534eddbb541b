/*
 * Models one draggable crop corner: an exact position (x, y) kept inside a bounds rectangle, plus
 * a handle circle drawn diagonally outward from it and joined to it by a line. A touch sequence
 * calls tryGrab, then dragTo for each move, then release. Each of these notifies observers with a
 * POINTS event carrying this point.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;

public class CropPoint extends  Observable {
	Context context = null;
	Paint paint = null;
	
	private float x = 0;
	private float y = 0;
	/**
	 * Starting position from the constructor, restored by restoreOrigin.
	 */
	private float originX = 0;
	private float originY = 0;
	private float offsetX = 0;
	private float offsetY = 0;
	/**
	 * Finger offset from the handle centre at grab time, so dragging keeps that offset instead of
	 * snapping the centre onto the finger.
	 */
	private float dragX = 0;
	private float dragY = 0;
	/**
	 * Base size in pixels (20dp): the drawn circle uses a third of it and the grab zone three
	 * times it.
	 */
	private float radius = 0;
	
	private int boundsWidth = 0;
	private int boundsHeight = 0;
	private int boundsX = 0;
	private int boundsY = 0;
	
	private int normalColor = 0;
	private int touchColor = 0;
	
	boolean selected = false;
	
	public CropPoint(Context context, float x, float y, int boundsWidth, int boundsHeight, int boundsX, int boundsY) {
		this.context = context;
		
		normalColor = this.context.getResources().getColor(R.color.color_crop_tool_crop_point);
		touchColor = this.context.getResources().getColor(R.color.color_crop_tool_crop_point_touch);
		this.x = x;
		this.y = y;
		this.originX = x;
		this.originY = y;
		this.boundsWidth = boundsWidth;
		this.boundsHeight = boundsHeight;
		this.boundsX = boundsX;
		this.boundsY = boundsY;
		
		radius = ImageUtils.dpToPx(20, this.context);
		
		float padding = ImageUtils.dpToPx(20, this.context);
		
		// The handle offset points away from the bounds centre on each axis. Example: bounds 0 to
		// 1000 wide, x = 100 is left of 500, so offsetX = -padding and the handle sits left of the
		// point. boundsWidth is halved with integer division.
		if(this.x < (boundsX + (boundsWidth / 2))) {
			offsetX = -padding;
		}
		else {
			offsetX = padding;
		}
		
		if(this.y < (boundsY + (boundsHeight / 2))) {
			offsetY = -padding;
		}
		else {
			offsetY = padding;
		}
		
		paint = new Paint();
		paint.setStrokeWidth(ImageUtils.dpToPx(2, this.context));
		paint.setAntiAlias(true);
		// Sets the normal colour and clears selection; no observer can be registered yet, so this
		// notification reaches no one.
		release();
	}
	
	public void restoreOrigin() {
		setPosition(originX, originY);
	}
	
	/**
	 * Unlike dragTo, neither this nor restoreOrigin clamps to the bounds or notifies observers.
	 */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	/**
	 * Turns a touch position back into the point position. Example: offsetX = -20, dragX = 5,
	 * touch x = 200 gives x = 200 + 20 - 5 = 215, so the handle centre is 195, again 5 pixels left
	 * of the finger. The result is then clamped to the bounds, edges included.
	 */
	public void dragTo(int xr, int yr) {
		x = xr - offsetX - dragX;
		y = yr - offsetY - dragY;
		
		if(x <= boundsX) x = boundsX;
		if(x >= boundsX + boundsWidth) x = boundsX + boundsWidth;
		if(y <= boundsY) y = boundsY;
		if(y >= boundsY + boundsHeight) y = boundsY + boundsHeight;
		
		notifyObservers(new CropEvent(CropEventType.POINTS, this));
	}
	
	public void draw(Canvas canvas) {
		// d is a leg of a 45-degree right triangle whose hypotenuse is the drawn radius; since
		// offsetX and offsetY are equal in size, the line ends on the rim of the circle nearest
		// the point.
		float d = (float) Math.sqrt(Math.pow(getRadius(), 2) / 2);
		canvas.drawLine(x,y, getCenterX() - (d * Math.signum(offsetX)), getCenterY() - (d * Math.signum(offsetY)), paint);
		canvas.drawCircle(getCenterX(), getCenterY(), getRadius(), paint);
	}
	
	public float getX() {
		return x;
	}
	
	public boolean tryGrab(float x, float y) {
		// Accepts a touch within radius*3 of the handle centre, nine times the drawn circle
		// radius.
		if (Math.sqrt(Math.pow(x - getCenterX(), 2) + Math.pow(y - getCenterY(), 2)) <= radius * 3) {
			dragX = x - getCenterX();
			dragY = y - getCenterY();
			paint.setColor(touchColor);
			
			selected = true;
			
			notifyObservers(new CropEvent(CropEventType.POINTS, this));
			return true;
		}
		
		return false;
	}
	
	public float getY() {
		return y;
	}
	
	/**
	 * Returns the bounds size, not a size of the point.
	 */
	public int getWidth() {
		return boundsWidth;
	}
	
	public int getHeight() {
		return boundsHeight;
	}
	
	public int getBoundsLeft() {
		return boundsX;
	}
	
	public int getBoundsTop() {
		return boundsY;
	}
	
	public float getCenterX() {
		return x + offsetX;
	}
	
	public float getCenterY() {
		return y + offsetY;
	}
	
	public float getRadius() {
		return radius / 3;
	}
	
	public void release() {
		dragX = 0;
		dragY = 0;
		paint.setColor(normalColor);
		
		selected = false;
		
		notifyObservers(new CropEvent(CropEventType.POINTS, this));
	}
	
	@Override
	public void notifyObservers(Object arg) {
		setChanged();
		super.notifyObservers(arg);
	}
}
