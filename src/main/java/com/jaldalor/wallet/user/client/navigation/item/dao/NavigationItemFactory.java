/*
 * Turns a LocalizedValue record into NavigationItemData. createItem reads the type name and
 * version, loads the configured class names into shared static state, and dispatches on the type.
 * "NI.WebLink" becomes a web-link state when its type is known and the version is supported, and
 * an unsupported placeholder otherwise. Any other type becomes an unknown item. applyCommonData
 * then fills the fields every item shares. A FieldValueException while reading web-link fields
 * yields an unsupported item labelled with the type.
 */
package com.jaldalor.wallet.user.client.navigation.item.dao;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.ClientItemFieldReader;
import com.jaldalor.wallet.user.client.daos.FieldValueException;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.Value;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemData;
import com.jaldalor.wallet.user.client.navigation.item.unkown.UnkownNavigationItemType;
import com.jaldalor.wallet.user.client.navigation.item.unsupported.UnsupportedNavigationItemType;
import com.jaldalor.wallet.user.client.navigation.item.weblink.WebLinkItemState;
import com.jaldalor.wallet.user.client.navigation.item.weblink.WebLinkNavigationItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationItemFactory extends ClientItemFieldReader {

	/**
	 * Reloaded from the app configuration on each createItem call and read by isKnownClass, so
	 * isKnownClass needs createItem to have run first.
	 */
	private static List knownClassNames = null;

	public static NavigationItemData createItem(final Context context,
			final LocalizedValue objectData) {

		if (context == null) {
			throw new NullPointerException("context");
		}
		if (objectData == null) {
			throw new NullPointerException("objectData");
		}

		knownClassNames = WalletApplication
				.getConfiguration(context).getNavigationItemClassNames();

		final Map itemDataList = objectData.getValues();
		final String itemType = objectData.getName();
		final Integer typeVersion = objectData.getCount();
		NavigationItemData result = null;
		// A record without a type name or a count yields null instead of an item.
		if (itemType != null && typeVersion != null) {
			result = createItemOfType(itemDataList, itemType, typeVersion
					.intValue());
		}
		return result;
	}

	/**
	 * Each field falls back to a default when its reader throws FieldValueException, so one bad
	 * field never discards the item: an empty NamedAttributes name, not visible, an empty image
	 * map, order key 0 and group "".
	 */
	private static NavigationItemData applyCommonData(
			final NavigationItemData data, final Map itemDataList,
			final int itemTypeVersion) {

		if (data == null) {
			throw new NullPointerException("data");
		}
		if (itemDataList == null) {
			throw new NullPointerException("itemDataList");
		}

		NamedAttributes name;
		try {
			name = asLocalizedString((Value) itemDataList.get("Name"));
		} catch (FieldValueException e) {
			name = new NamedAttributes();
		}
		data.setName(name);

		Boolean visible;
		try {
			// Visibility comes from the Image field: the item is shown only when
			// hasDefaultBinaryData returns TRUE for it.
			visible = hasDefaultBinaryData((Value) itemDataList.get("Image"));
		} catch (FieldValueException e) {
			visible = Boolean.FALSE;
		}
		data.setVisible(visible.booleanValue());

		Map imageProperties;
		try {
			imageProperties = asBinaryFlagMap(((Value) itemDataList.get("Image")));
		} catch (FieldValueException e) {
			imageProperties = new HashMap();
		}
		data.setProperties(imageProperties);

		Long orderKey;
		try {
			orderKey = asLong((Value) itemDataList.get("OrderKey"));
		} catch (FieldValueException e) {
			orderKey = Long.valueOf(0L);
		}
		data.setOrderKey(orderKey.longValue());

		// Starts as "" so that the empty catch below leaves an empty group identifier rather than
		// null.
		String navigationGroup = "";
		try {
			navigationGroup = asString((Value) itemDataList
					.get("GroupIdentifier"));
		} catch (FieldValueException e) {
		}
		data.setGroupIdentifier(navigationGroup);

		data.setVersion(itemTypeVersion);
		return data;
	}

	private static NavigationItemData createUnknownItem(Map itemDataList) {

		if (itemDataList == null) {
			throw new NullPointerException("itemDataList");
		}
		return new UnkownNavigationItemType();
	}

	/**
	 * Yields an unsupported item labelled "NI.WebLink" when the web-link type name is not
	 * configured, or when the version is not among those returned by
	 * WebLinkNavigationItem.getDefaultImage(). For example, version 3 against {1, 2} gives the
	 * placeholder. A FieldValueException from the Url or placeholder flag goes up to
	 * createItemOfType.
	 */
	private static NavigationItemData createWebLinkItem(Map itemDataList,
			int typeVersion) throws FieldValueException {

		if (itemDataList == null) {
			throw new NullPointerException("itemDataList");
		}

		final NavigationItemData result;

		if (!isKnownClass(WebLinkNavigationItem.getTypeName())
				|| !isSupportedVersion(WebLinkNavigationItem.getDefaultImage(), typeVersion)) {
			result = createUnsupportedItem(itemDataList, "NI.WebLink");

		} else {
			WebLinkItemState wlis = new WebLinkItemState();
			wlis.setUrl(asLocalizedString((Value) itemDataList.get("Url")));
			wlis.setUrlPlaceholderEnabled(asBoolean((Value) itemDataList
					.get("IsUrlPlaceholderReplacementEnabled")));
			result = wlis;
		}
		return result;
	}

	private static NavigationItemData createUnsupportedItem(Map itemDataList,
			String itemType) {

		if (itemDataList == null) {
			throw new NullPointerException("itemDataList");
		}
		final UnsupportedNavigationItemType result = new UnsupportedNavigationItemType();
		result.setLabel(itemType);
		return result;
	}

	private static NavigationItemData createItemOfType(Map itemDataList,
			String itemType, int itemTypeVersion) {

		if (itemDataList == null) {
			throw new NullPointerException("itemDataList");
		}
		if (itemType == null) {
			throw new NullPointerException("itemType");
		}
		// createItem passes the raw count here, so a count of 0 or less ends in
		// IllegalArgumentException thrown out of createItem.
		if (itemTypeVersion <= 0) {
			throw new IllegalArgumentException(
					"itemTypeVersion must be bigger than 0");
		}
		NavigationItemData result;
		try {
			if (itemType.equals("NI.WebLink")) {
				result = applyCommonData(createWebLinkItem(itemDataList,itemTypeVersion), itemDataList, itemTypeVersion);
			} else {
				// Any type other than "NI.WebLink" becomes an unknown item, but it still receives
				// the common fields.
				result = applyCommonData(createUnknownItem(itemDataList),
						itemDataList, itemTypeVersion);
			}

		} catch (FieldValueException e) {
			// Unlike the web-link placeholder, this one skips applyCommonData, so its name and
			// group stay null and its order key stays 0.
			result = createUnsupportedItem(itemDataList, itemType);
		}
		return result;

	}

	private static boolean isKnownClass(String className) {

		if (className == null) {
			throw new NullPointerException("className");
		}
		return knownClassNames.contains(className);
	}

	/**
	 * Linear search for an exact match; an empty array supports no version.
	 */
	private static boolean isSupportedVersion(
			final int[] supportedTypeVersions, final int neededVersion) {

		boolean result = false;
		if (supportedTypeVersions == null) {
			throw new NullPointerException("supportedTypeVersions");
		}

		for (int i = 0; i < supportedTypeVersions.length; i++) {
			if (supportedTypeVersions[i] == neededVersion) {
				result = true;
				break;
			}
		}
		return result;
	}
}
