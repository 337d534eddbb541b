/*
 * Contract for a wallet item. It covers the item's id, description, icon, image and actions; its
 * enabled, hidden and image flags; opening and closing it; locating it; reporting conflicts;
 * exposing fields; and handling events. It extends raw Comparable, which BaseWalletItem implements
 * as ordering by id.
 */
package com.jaldalor.wallet.user.client.items.base;

import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.conflict.ConflictItem;
import com.jaldalor.wallet.user.client.conflict.ConflictType;

import java.util.List;

public interface WalletItem extends Comparable {
	String getId();
	String getDescription();
	LanguageResourceId getIcon();
	IntResourceId getImage();
	IdentifiedItem[] getActions();

	boolean isEnabled();
	boolean isHidden();
	boolean hasImage();

	void open();
	void close();

	void requestLocation(LocationCallback callback);

	List getConflicts(ConflictItem conflict, ConflictType separator);

	StringManipulator getFields();

	boolean handleEvent(Event event);
}
