/*
 * Holds the display state of one wallet item: its name, image presence, icon and key, taken from
 * the WalletItem at construction. loadImage asks the image worker for the item's icon in a given
 * style. ItemImageCallback then marks this object changed and notifies observers with the loaded
 * bitmap as a FieldChange.
 */
package com.jaldalor.wallet.user.client.items.base;

import java.util.Observable;

import com.jaldalor.wallet.user.client.items.crop.ImageFieldModel;
import com.jaldalor.wallet.user.client.items.crop.ModifiableValue;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageStyle;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.stringcache.DelegatingStringLoader;

/**
 * View-side state of one item. Observers receive a FieldChange when the item's image has loaded.
 */
public abstract class WalletItemObservable extends Observable {

	/**
	 * Icon of the item, used with the requested ImageStyle to form the image key; null when built
	 * without an item.
	 */
	private LanguageResourceId style = null;
	protected ModifiableValue nameField = null;
	protected ImageFieldModel visibilityField = null;
	protected ProcessingImageWorker imageLoader = null;
	protected DelegatingStringLoader dataCache = null;
	protected String itemKey = null;

	/**
	 * A null item produces an empty name and a null key, so the object can back a screen with no
	 * item.
	 */
	public WalletItemObservable(WalletItem item, ProcessingImageWorker imageLoader) {
		if (item == null) {
			nameField = new ModifiableValue("");
			visibilityField = new ImageFieldModel(null, true, false);
			style = null;
			itemKey = null;
		}
		else {
			nameField = new ModifiableValue(item.getDescription());
			// Image presence comes from item.hasImage and is what isVisible later reports through
			// isBitmapPresent.
			visibilityField = new ImageFieldModel(null, item.hasImage());
			style = item.getIcon();
			itemKey = item.getId();
		}
		this.imageLoader = imageLoader;
	}

	public String getName() {
		return (String) nameField.getValue();
	}

	/**
	 * The request is asynchronous; the result arrives through ItemImageCallback, which notifies
	 * this object's observers. A null style throws before anything is loaded.
	 */
	public void loadImage(ImageStyle imageStyle) {
		if (imageStyle == null) {
			throw new NullPointerException("style");
		}

		ImageKey imageDescriptor = new ImageKey(style, imageStyle);
		LoadingParameters parameters = new LoadingParameters(imageDescriptor, null);
		parameters.setCallback(new ItemImageCallback(this));
		imageLoader.loadImage(parameters);
	}

	/**
	 * Public, so that the callbacks and tasks of a view model can mark a change before notifying.
	 */
	@Override
	public synchronized void setChanged() {
		super.setChanged();
	}

	public boolean isVisible() {
		return visibilityField.isBitmapPresent();
	}
}
