/*
 * Output aspect choices; CropModel.getOutputSize turns each into pixel dimensions.
 */
package com.jaldalor.wallet.user.client.items.crop;

public enum CardFormat {
	CARD_16_10,
	CARD_10_16,
	SQUARE_1_1
}
