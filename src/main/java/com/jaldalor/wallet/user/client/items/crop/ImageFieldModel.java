/*
 * Image field value that also tracks whether a bitmap is present now compared with when it was
 * built, so removing or adding an image counts as a change even if the base comparison does not
 * see one.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.graphics.Bitmap;

/**
 * 
 * Specialization of {@link ModifiableValue} for image values.
 * 
 */
public class ImageFieldModel extends ModifiableValue {

	private boolean initiallyPresent = false;
	private boolean bitmapPresent = false;

	public ImageFieldModel(Bitmap initialValue, boolean initiallyPresent) {
		super(initialValue);
		this.initiallyPresent = initiallyPresent;
		this.bitmapPresent = initiallyPresent;
	}
	
	public ImageFieldModel(Bitmap initialValue, boolean enabled, boolean initiallyPresent) {
		super(initialValue, enabled);
		this.initiallyPresent = initiallyPresent;
		this.bitmapPresent = initiallyPresent;
	}

	public void setValue(Bitmap value) {
		super.setValue(value);
		// Presence is read back through getValue after the base setter runs, so it reflects what
		// the base stored.
		if(getValue() == null)
			bitmapPresent = false;
		else
			bitmapPresent = true;
	}

	@Override
	public void setValue(Object value) {
		setValue((Bitmap)value);
	}

	@Override
	public boolean isChanged() {
		// Example: built with initiallyPresent true, then setValue(null) sets bitmapPresent to
		// false, so this returns true.
		return super.isChanged() || initiallyPresent != bitmapPresent;
	}
	
	public boolean isBitmapPresent() {
		return bitmapPresent;
	}

}
