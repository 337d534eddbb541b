/*
 * Drawer entry that requires a non-null initiator and may carry an action key; the adapter uses
 * the action as the image key for the row's icon and hides the icon area when the action is null.
 */
package com.jaldalor.wallet.user.client.shell.navigation;

import com.jaldalor.wallet.user.client.ClientMarker;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;

public class ActionNavigationItem extends NavigationItem {
	private LanguageResourceId action;
	private ClientMarker initiator;

	public ActionNavigationItem(String title, NavigationSection type, LanguageResourceId action, ClientMarker initiator) {
		super(title, type);
		if (initiator == null) {
			throw new NullPointerException("actionInitiator");
		}
		this.action = action;
		this.initiator = initiator;
	}
	
	public LanguageResourceId getAction() {
		return action;
	}
	
	public ClientMarker getInitiator() {
		return initiator;
	}
}
