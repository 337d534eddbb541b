/*
 * Makes a payment card details fragment's card image view visible once the image loader reports a
 * loaded bitmap, so the view only appears after an image exists.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.graphics.Bitmap;
import android.view.View;

import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;

class BitmapLoadedCallback implements LoadedCallback {
    BitmapLoadedCallback(PaymentCardDetailsFragment f){fragment = f;}
	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		fragment.cardImage.setVisibility(View.VISIBLE);
	}
	
	final PaymentCardDetailsFragment fragment;
}
