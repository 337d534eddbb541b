/*
 * Drawer entry drawn from resource ids: an icon, an optional icon for the selected state and a
 * content description. The adapter treats any id of 0 or less as absent.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

public class ResourceNavigationItem extends NavigationItem {
	private int iconRes;
	private int descriptionRes;
	private int selectedIconRes;

	public ResourceNavigationItem(String title, NavigationSection type, String url, 
			        int iconRes, int selectedIconRes, int descriptionRes) {
		super(title, type);
		this.iconRes = iconRes;
		this.selectedIconRes = selectedIconRes;
		this.descriptionRes = descriptionRes;
	}
	public int getIconRes() {
		return iconRes;
	}
	
	public int getSelectedIconRes() {
		return selectedIconRes;
	}

	public int getDescriptionRes(){
		return descriptionRes;
	}
}
