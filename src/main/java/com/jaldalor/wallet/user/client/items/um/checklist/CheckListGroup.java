package com.jaldalor.wallet.user.client.items.um.checklist;

import java.util.List;

/**
 * A named group of check list items, as held by the group element of the check list XML.
 */
public class CheckListGroup {

	private String id = null;
	private String name = null;
	private List<CheckListItem> items = null;

	/**
	 * The list is stored as given, not copied.
	 */
	public CheckListGroup(String id, String name, List<CheckListItem> items) {
		this.id = id;
		this.name = name;
		this.items = items;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<CheckListItem> getItems() {
		return items;
	}
}
