/*
 * Receives the bitmap loaded for a WalletItemObservable and passes it to that object's observers
 * as a FieldChange aimed at the item image view.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.graphics.Bitmap;

import com.jaldalor.wallet.user.client.items.crop.FieldKind;
import com.jaldalor.wallet.user.client.items.crop.FieldChange;
import com.jaldalor.wallet.user.client.imageloader.LoadedCallback;
import com.jaldalor.wallet.user.client.wallegro.R;

class ItemImageCallback implements LoadedCallback {

	final WalletItemObservable owner;

	ItemImageCallback(WalletItemObservable owner) {
		this.owner = owner;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		FieldChange itemize = new FieldChange(R.id.item_image_view, bitmap, FieldKind.IMAGE_VIEW_BITMAP);
		// java.util.Observable.notifyObservers does nothing unless the changed flag is set, so
		// this call must come first.
		owner.setChanged();
		owner.notifyObservers(itemize);
	}
}
