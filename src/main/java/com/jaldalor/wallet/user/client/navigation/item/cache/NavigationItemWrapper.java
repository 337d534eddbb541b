/*
 * Pairs a cached SyncItem meta record with its NavigationItem, and optionally the
 * NavigationItemData set after construction.
 */
package com.jaldalor.wallet.user.client.navigation.item.cache;

import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.cache2.CacheableObject;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemData;

public class NavigationItemWrapper extends CacheableObject {

	private NavigationItem item = null;
	/**
	 * Stays null until setData is called; the constructor sets only meta and item.
	 */
	private NavigationItemData data = null;

	public NavigationItemWrapper(SyncItem meta, NavigationItem item) {

		super(meta);
		this.item = item;
	}

	public void setData(NavigationItemData data) {

		this.data = data;
	}

	public NavigationItem getItem() {

		return item;
	}
}
