package com.jaldalor.wallet.user.client.navigation.item.menu;

import com.jaldalor.wallet.user.client.values.NamedAttributes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields without a modifier are read directly by AbstractNavigationItem in this package. The
 * defaults are invisible, order key 0, no name and no group.
 */
public abstract class NavigationItemData implements Serializable {

	protected int[] supportedTypeVersions = null;
	NamedAttributes name = null;
	boolean visible = false;
	long orderKey = 0;
	String groupIdentifier = null;
	private int version = 0;
	private Map properties = new HashMap();

	public NavigationItemData() {

		super();
	}

	public abstract String getItemType();

	/**
	 * @param version
	 *            the version to set
	 */
	public void setVersion(int version) {

		this.version = version;
	}

	/**
	 * @param orderKey
	 *            the orderKey to set
	 */
	public void setOrderKey(long orderKey) {

		this.orderKey = orderKey;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(NamedAttributes name) {

		if (name == null) {
			throw new IllegalArgumentException("name must not be null");
		}
		this.name = name;
	}

	/**
	 * @param groupIdentifier
	 *            the groupIdentifier to set
	 */
	public void setGroupIdentifier(String groupIdentifier) {

		this.groupIdentifier = groupIdentifier;
	}

	/**
	 * @param properties
	 *            the properties to set
	 */
	public void setProperties(Map properties) {

		// A null map is allowed here; getProperties replaces it with an empty map on the next
		// read.
		this.properties = properties;
	}

	public void setVisible(boolean visible) {

		this.visible = visible;
	}

	/**
	 * @return the name
	 */
	public NamedAttributes getName() {

		return name;
	}

	/**
	 * @return the properties
	 */
	public Map getProperties() {

		// Never returns null. The stored map itself is returned, so changes to it change this
		// data.
		if (properties == null) {
			properties = new HashMap();
		}
		return properties;
	}
}
