/*
 * Supplies the behaviour shared by wallet items: identity and ordering by id, an icon and a
 * default image built lazily, and opening the item's details screen through the shell's navigator.
 * Subclasses provide the details fragment through createDetailsFragment. The item's data must be
 * set with setData before hasImage or getDescription is called, since both read it through
 * getData, which throws while it is unset.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

public abstract class BaseWalletItem implements WalletItem {
	public static final String TAG = BaseWalletItem.class.getName();

	private final ShellHost shell;
	private ItemData data;
	protected IntResourceId defaultImage = null;
	private LanguageResourceId thumbnail = null;
	private String id = null;

	public BaseWalletItem(ShellHost host, String id) {
		shell = host;
		this.id = id;
	}

	protected abstract WalletItemActionsFragment createDetailsFragment();

	@Override
	public void requestLocation(LocationCallback callback) {
		// do nothing
	}

	/**
	 * Orders by id with String.compareTo, so "a" comes before "b"; an item without an id sorts
	 * after one that has an id.
	 */
	public int compareItems(final WalletItem o) {
		if (getId() == null) {
			return 1;
		} else if (o.getId() == null) {
			return -1;
		} else {
			return getId().compareTo(o.getId());
		}
	}

	public void setData(ItemData data) {
		this.data = data;
	}

	@Override
	public boolean handleEvent(Event event) {
		// handle nothing
		return false;
	}

	@Override
	public int compareTo(Object o) {
		// Passing anything that is not a WalletItem fails with ClassCastException.
		return compareItems((WalletItem)o);
	}

	@Override
	public LanguageResourceId getIcon() {
		// Built once from the id and the "Image" key, then cached; asking for it before the id is
		// set throws IllegalStateException.
		if (thumbnail == null) {
			if (getId() == null) {
				throw new IllegalStateException("Id of item not set");
			}
			thumbnail = new ResourceKey(getId(), "Image");
		}
		return thumbnail;
	}

	@Override
	public boolean hasImage() {
		// This throws while data is unset.
		return getData().hasImage;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescription() {
		return AppUtils.getLocalizedString(getData().getName());
	}

	@Override
	public IntResourceId getImage() {
		// Subclasses may preset the protected field; otherwise the common default drawable is
		// created once and cached.
		if(defaultImage == null) {
			defaultImage = new IntResourceId(R.drawable.wi_common_default_image_128x80);
		}
		return defaultImage;
	}

	@Override
	public void open() {
		WalletItemActionsFragment frag = createDetailsFragment();

		// Keep the existing arguments of the fragment and add the item id
		Bundle b = frag.getArguments();
		if (b == null) {
			b = new Bundle();
		}
		// The id goes under "wallet_item_key_id", the same key name that WalletItemActivity reads
		// from its intent extras.
		b.putString("wallet_item_key_id", getId());
		frag.setArguments(b);
		getShell().getNavigator().showFragment(frag, getId(), true);
	}

	/**
	 * @return the implementation of ShellHost
	 */
	public ShellHost getShell() {
		if (shell == null) {
			throw new IllegalStateException("Shell is not set");
		}
		return shell;
	}

	public final ItemData getData() {
		if(data == null) {
			throw new IllegalStateException("Data is not set");
		}
		return data;
	}
}
