package com.jaldalor.barcode;

import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.jaldalor.barcode.image.BarcodeException;
import com.jaldalor.barcode.image.BarcodeWriter;

import java.util.ArrayList;

public class BarcodeFormats {

	/**
	 * Built on first use, then the same array instance is returned on every call.
	 */
	private static BarcodeFormat[] cachedFormats = null;

	/**
	 * Get all formats supported by this handler
	 * @return array of supported formats
	 */
	static public BarcodeFormat[] getAllFormats() {
		if (cachedFormats == null) {
			// This order is also the order of getValidFormats results.
			ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.PDF_417);
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.QR_CODE);
			formats.add(BarcodeFormat.CODE_39);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.ITF);
			formats.add(BarcodeFormat.CODABAR);
			formats.add(BarcodeFormat.DATA_MATRIX);
			formats.add(BarcodeFormat.AZTEC);

			cachedFormats = formats.toArray(new BarcodeFormat[formats.size()]);
		}

		return cachedFormats;
	}

	/**
	 * Calculates which barcode formats support a particular string
	 *
	 * @param content
	 *            the content for which you need supported barcode formats
	 * @return supported formats
	 */
	static public BarcodeFormat[] getValidFormats(String content) {
		ArrayList<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();

		// let's see which formats support this content
		for (BarcodeFormat format : BarcodeFormats.getAllFormats()) {
			Log.d("getValidFormats", format.name());

			boolean error = false;

			// A format whose validation fails is skipped rather than propagated; the result may be
			// empty.
			try {
				// check if the format supports this content
				BarcodeWriter.validate(content, format);
			} catch (BarcodeException e) {
				error = true;
				e.printStackTrace();
			}

			if (!error) {
				// format supports content
				formats.add(format);
			}
		}
		BarcodeFormat[] fmta = formats.toArray(new BarcodeFormat[formats.size()]);
		return fmta;
	}

}
