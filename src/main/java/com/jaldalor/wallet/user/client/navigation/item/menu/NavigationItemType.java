/*
 * Maps each navigation item kind to the fully qualified name of its item class, taken from the
 * class literal so that the name follows a rename or package move.
 */
package com.jaldalor.wallet.user.client.navigation.item.menu;

import com.jaldalor.wallet.user.client.navigation.item.unkown.UnkownNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.unsupported.UnsupportedNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.weblink.WebLinkNavigationItem;

public enum NavigationItemType {

	NI_WEBLINK(WebLinkNavigationItem.class.getName()), NI_UNKNOWN(
			UnkownNavigationItem.class.getName()), NI_UNSUPPORTED(
			UnsupportedNavigationItem.class.getName());

	private String className = null;

	private NavigationItemType(String className) {

		this.className = className;
	}

	public String getClassName() {

		return className;
	}
}
