/*
 * Crop steps; CropTask moves the activity to SKEW after cropping.
 */
package com.jaldalor.wallet.user.client.items.crop;

enum CropMode {
	TRANSFORM,
	SKEW
}
