/*
 * Heading entry that adds no state to the id and name; it reports CHECK_LIST_HEADER.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

public class CheckListHeader extends CheckListEntry {

	public CheckListHeader(String id, String name) {
		super(id, name);
	}

	@Override
	public CheckListEntryType getType() {
		return CheckListEntryType.CHECK_LIST_HEADER;
	}

}
