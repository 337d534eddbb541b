package com.jaldalor.wallet.user.client.items.base;

import com.jaldalor.wallet.user.client.values.NamedAttributes;

import java.io.Serializable;

/**
 * setName rejects null, but name stays null until it is first set.
 */
public abstract class ItemData implements Serializable {
	protected int[] sizes = null;
	NamedAttributes name = null;
	boolean hasImage = false;
	int sizeOverride = 0;
	
	public abstract int getDefaultSize();
	public abstract String getItemClassName();
	
	public void setSizeOverride(int sizeOverride) {
		this.sizeOverride = sizeOverride;
	}
	
	/**
	 * 
	 * @param name The name, must not be null
	 */
	public void setName(NamedAttributes name) {
		if (name == null) {
			throw new IllegalArgumentException("name must not be null");
		}
		this.name = name;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public NamedAttributes getName() {
		return name;
	}
	
	public boolean hasImage() {
		return hasImage;
	}
	
	/**
	 * @return the size override if it is set; otherwise the default size
	 */
	public final int getSize() {
		// Zero or negative means no override: an override of 0 gives getDefaultSize(), and an
		// override of 3 gives 3.
		if (sizeOverride <= 0) {
			return getDefaultSize();
		}

		return sizeOverride;
	}
}
