/*
 * Holds the shared state of a crop editor and turns it into a cropped bitmap. That state is the
 * source image as an OpenCV Mat, a display bitmap, a view matrix and four draggable corner points.
 * It is an Observable that forwards observer registration to its corners, so one observer hears
 * both MATRIX events from the model and POINTS events from each corner. Corner positions are
 * mapped back through the inverse matrix before the Mat is warped.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import com.jaldalor.wallet.user.client.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.opencv.core.Mat;

public abstract class CropModel extends Observable {
	/**
	 * Mirrors the observers registered through addObserver; deleteObserver removes from it and
	 * deleteObservers swaps in an empty list, in step with the base Observable registry.
	 */
	List observers = null;
	
	Context context = null;
	
	protected CardFormat cardFormat = CardFormat.CARD_16_10;
	protected boolean locked = false;
	protected boolean preview = false;
	
	protected Mat image = null;
	protected Bitmap bitmap = null;
	/**
	 * Shared instance: setMatrix copies into it rather than replacing it, so it must be non-null
	 * before setMatrix runs, and getMatrix callers see later changes.
	 */
	protected Matrix matrix = null;
	protected CropPoint topLeft = null;
	protected CropPoint topRight = null;
	protected CropPoint bottomRight = null;
	protected CropPoint bottomLeft = null;
	
	protected int width = 0;
	protected int height = 0;
	
	public CropModel(Context context, Mat image, CardFormat cardFormat, boolean locked, boolean preview, int width, int height) {
		this.context = context;
		this.image = image;
		this.locked = locked;
		this.preview = preview;
		observers = new ArrayList();
		this.width = width;
		this.height = height;
		
		// Goes through the setter rather than the field, so a subclass override of setCardFormat
		// runs during construction, after the other fields are set.
		setCardFormat(cardFormat);
	}
	
	/**
	 * The parameters shadow the width and height fields and give the output size. Returns null
	 * when mapCorners yields null (non-invertible matrix or a missing corner) or when image is
	 * null, as after release, because warpCrop then returns null.
	 */
	protected Bitmap renderCrop(int width, int height) {
		float[] mapped = mapCorners();
		if(mapped != null) {
			PointF p0 = new PointF(mapped[0], mapped[1]);
			PointF p1 = new PointF(mapped[2], mapped[3]);
			PointF p2 = new PointF(mapped[4], mapped[5]);
			PointF p3 = new PointF(mapped[6], mapped[7]);
			
			Mat mat = CropUtils.warpCrop(image, p0, p1, p2, p3, width, height);
			if(mat != null)
				return CropUtils.matToBitmap(mat);
		}
		
		return null;
	}
	
	public CardFormat getCardFormat() {
		return cardFormat;
	}
	
	/**
	 * Observers receive this model's own Matrix instance as payload, not the argument and not a
	 * copy.
	 */
	public void setMatrix(Matrix matrix) {
		this.matrix.set(matrix);
		notifyObservers(new CropEvent(CropEventType.MATRIX, this.matrix));
	}
	
	public void setCardFormat(CardFormat cardFormat) {
		this.cardFormat = cardFormat;
	}
	
	/**
	 * Only corners that exist at call time get the observer; a corner assigned afterwards is not
	 * registered by this method.
	 */
	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
		
		observers.add(observer);
		
		if(topLeft != null)  topLeft.addObserver(observer);
		if(topRight != null)  topRight.addObserver(observer);
		if(bottomRight != null)  bottomRight.addObserver(observer);
		if(bottomLeft != null)  bottomLeft.addObserver(observer);
	}
	
	public boolean isLocked() {
		return locked;
	}
	
	public boolean isPreview() {
		return preview;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public synchronized void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
		
		observers.remove(observer);
		
		if(topLeft != null)  topLeft.deleteObserver(observer);
		if(topRight != null)  topRight.deleteObserver(observer);
		if(bottomRight != null)  bottomRight.deleteObserver(observer);
		if(bottomLeft != null)  bottomLeft.deleteObserver(observer);
	}
	
	@Override
	public synchronized void deleteObservers() {
		super.deleteObservers();
		
		observers = new ArrayList();
		
		if(topLeft != null) topLeft.deleteObservers();
		if(topRight != null)  topRight.deleteObservers();
		if(bottomRight != null)  bottomRight.deleteObservers();
		if(bottomLeft != null)  bottomLeft.deleteObservers();
	}
	
	/**
	 * Frees the Mat's native memory and recycles the bitmap; nulling both makes a second call do
	 * nothing, and later renderCrop calls return null.
	 */
	public void release() {
		if (image != null) {
			image.release();
			image = null;
		}
		
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public CropPoint getTopLeft() {
		return topLeft;
	}
	
	public CropPoint getTopRight() {
		return topRight;
	}
	
	public CropPoint getBottomRight() {
		return bottomRight;
	}
	
	public CropPoint getBottomLeft() {
		return bottomLeft;
	}
	
	public Matrix getMatrix() {
		return matrix;
	}
	
	/**
	 * Returns eight floats as x,y pairs in the order top-left, top-right, bottom-right,
	 * bottom-left, mapped through the inverse of matrix. Example: if matrix scales by 2, a corner
	 * at (200, 100) maps to (100, 50). Returns null if matrix cannot be inverted, e.g. a zero
	 * scale, or any corner is null.
	 */
	protected float[] mapCorners() {
		float[] mapped = null;
		
		Matrix invert = new Matrix();
		if(matrix.invert(invert) && topLeft != null && topRight != null && bottomRight != null && bottomLeft != null) {
			mapped = new float[] {
					topLeft.getX(), topLeft.getY(),
					topRight.getX(), topRight.getY(),
					bottomRight.getX(), bottomRight.getY(),
					bottomLeft.getX(), bottomLeft.getY()
			};
			
			invert.mapPoints(mapped);
		}
		
		return mapped;
	}
	
	/**
	 * CARD_10_16 is CARD_16_10 with the ImageUtils limits swapped, giving the portrait shape;
	 * SQUARE_1_1 is fixed at 640 by 640.
	 */
	public Point getOutputSize() {
		int width = 0;
		int height = 0;
		
		switch(cardFormat) {
		case CARD_16_10: {
			width = ImageUtils.maxWidth; 
			height = ImageUtils.maxHeight;
			break;
		}
		case CARD_10_16: {
			width = ImageUtils.maxHeight; 
			height = ImageUtils.maxWidth;
			break;
		}
		case SQUARE_1_1: {
			width = 640;
			height = 640;
			break;
		}
		default: throw new IllegalStateException("Invalid Card Format:" + cardFormat);
		} 
		
		return new Point(width, height);
	}
	
	/**
	 * Observable delivers only after setChanged, so setting it here makes every call reach the
	 * observers, even when nothing changed.
	 */
	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
