/*
 * Base of every drawer entry: a title, which may be null, and a section type, which the
 * constructor requires to be non-null.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

public abstract class NavigationItem {
	 String title;
	NavigationSection type;
	public NavigationItem(String title, NavigationSection type) {
		if (type == null) {
			throw new NullPointerException("type");
		}
		this.title = title;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}
	
	public NavigationSection getType() {
		return type;
	}
}
