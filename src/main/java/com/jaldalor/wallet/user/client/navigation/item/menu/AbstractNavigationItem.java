/*
 * Base class for navigation items. It holds the id, the shell and the NavigationItemData, and
 * derives title, visibility, order key, group and image from that data. setData must be called
 * before any data-backed getter, or getData throws IllegalStateException. compareTo sorts items by
 * ascending order key.
 */
package com.jaldalor.wallet.user.client.navigation.item.menu;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.util.AppUtils;

public abstract class AbstractNavigationItem implements NavigationItem {

	protected static final String className = AbstractNavigationItem.class
			.getName();

	private NavigationItemData data;

	private LanguageResourceId image = null;

	private String id = null;

	private final ShellHost shell;

	public AbstractNavigationItem(ShellHost shell, String id) {

		super();
		this.shell = shell;
		this.id = id;
	}

	/**
	 * Built once from the id and the name "Image", then cached; the id must be set before the
	 * first call.
	 */
	private LanguageResourceId getDefaultImage() {

		if (image == null) {
			if (getId() == null) {
				throw new IllegalStateException("Id of item not set");
			}
			image = new BasicNavigationItem(getId(), "Image");
		}
		return image;
	}

	public int compareByOrderKey(NavigationItem other) {

		return Long.valueOf(getOrderKey()).compareTo(other.getOrderKey());
	}

	@Override
	public String getId() {

		return id;
	}

	public void setData(NavigationItemData data) {

		this.data = data;
	}

	@Override
	public String getTitle() {

		return AppUtils
				.getLocalizedString(getData().getName());
	}

	@Override
	public LanguageResourceId getImageResource() {

		// When the image property map yields a locale key, a new id is built from the default
		// image's base name and language plus that locale; otherwise the cached default image is
		// returned.
		final String locale = AppUtils
				.findLocaleKey(getData().getProperties());
		final LanguageResourceId result;
		if (locale == null) {
			result = getDefaultImage();
		} else {
			final LanguageResourceId defaultImage = getDefaultImage();
			result = new BasicNavigationItem(defaultImage.getBaseName(),
					defaultImage.getLanguage(), locale);
		}
		return result;
	}

	@Override
	public int compareTo(Object o) {

		// An argument that is not a NavigationItem throws ClassCastException.
		return compareByOrderKey((NavigationItem) o);
	}

	@Override
	public boolean isVisible() {

		return getData().visible;
	}

	@Override
	public long getOrderKey() {

		return getData().orderKey;
	}

	@Override
	public String getGroupIdentifier() {

		return getData().groupIdentifier;
	}

	public ShellHost getShell() {
		if (shell == null) {
			throw new IllegalStateException("Shell is not set");
		}
		return shell;
	}

	protected final NavigationItemData getData() {

		if (data == null) {
			throw new IllegalStateException("Data is not set");
		}
		return data;
	}

}
