package com.jaldalor.wallet.user.client.navigation.item.menu;

import com.jaldalor.wallet.user.client.ClientMarker;

/**
 * Decides whether a navigation item is accepted for the given filter context.
 */
public interface NavigationItemFilter extends ClientMarker {

	/**
	 * The context is an untyped Object, so each implementation decides which types it accepts.
	 */
	public boolean accepts(Object filterContext);
}
