/*
 * Resource entry that adds a counter text; the adapter shows the counter view only for this type
 * and hides it on other resource rows.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

public class CounterNavigationItem extends ResourceNavigationItem {
	String counterText;

	public CounterNavigationItem(String title, NavigationSection type, String url, int iconRes, int selectedIconRes, int descriptionRes, String counterText) {
		super(title, type, url, iconRes, selectedIconRes, descriptionRes);
		this.counterText = counterText;
	}
	
	public String getCounterText() {
		return counterText;
	}

}
