/*
 * Header entry; the adapter shows only its title and disables its row.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

public class GroupNavigationItem extends NavigationItem {

	public GroupNavigationItem(String title, NavigationSection type) {
		super(title, type);
	}
	
}
