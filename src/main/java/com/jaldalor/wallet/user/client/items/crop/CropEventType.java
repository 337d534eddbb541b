/*
 * Tags a CropEvent; POINTS carries a CropPoint, MATRIX a Matrix.
 */
package com.jaldalor.wallet.user.client.items.crop;

public enum CropEventType {
	NONE,
	PREVIEW,
	POINTS,
	MATRIX,
	CROPPINGSTATE,
	SHOW_PROGRESS,
	BITMAP
}
