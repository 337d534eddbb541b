/*
 * Declares what a navigation item exposes: id, title, image, visibility, order key, group and
 * filter; extending Comparable lets items be sorted.
 */
package com.jaldalor.wallet.user.client.navigation.item.menu;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;

public interface NavigationItem extends Comparable {

	public String getId();

	public String getTitle();

	public LanguageResourceId getImageResource();
	
	public boolean isVisible();

	public long getOrderKey();

	public String getGroupIdentifier();
	
	public NavigationItemFilter getFilter();
}
