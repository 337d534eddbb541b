/*
 * Check list entry that adds a checked flag, settable after construction, and counts it in
 * equality and hashing.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

public class CheckListItem extends CheckListEntry {

	private boolean checked = false;

	public CheckListItem(String id, String name, boolean checked) {
		super(id, name);
		this.checked = checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public CheckListEntryType getType() {
		return CheckListEntryType.CHECK_LIST_ITEM;
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * After the base checks of class, id and name pass, two items are equal only when their
	 * checked flags match.
	 */
	@Override
	public boolean equals(Object item) {
		boolean superEquals = super.equals(item);
		if (!superEquals) {
			return superEquals;
		}

		if (((CheckListEntry) item).getType() != CheckListEntryType.CHECK_LIST_ITEM) {
			return superEquals;
		}

		CheckListItem castedItem = (CheckListItem) item;

		if (!this.isChecked()) {
			return !castedItem.isChecked();
		} else {
			return this.isChecked() && castedItem.isChecked();
		}
	}

	/**
	 * Multiplies the base hash by 31 and adds 1 when checked. With a null id and name, a checked
	 * item hashes to 961 * 31 + 1 = 29792.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		result *= 31;
		result += (this.checked ? 1 : 0);
		return result;
	}
}
