/*
 * Checked exception wrapping another exception raised while encoding a barcode.
 */
package com.jaldalor.barcode.image;

public class BarcodeException extends Exception {

	private Exception cause = null;

	public BarcodeException(Exception e) {
	    cause = e;
	}

}
