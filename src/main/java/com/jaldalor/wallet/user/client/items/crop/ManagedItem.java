/*
 * Abstract item data that adds an optional date and compares its name with another item's to
 * produce conflict details. valuesDiffer is the shared comparison rule: null and an empty string
 * count as equal, and two strings are compared ignoring case. findConflicts relies on valuesDiffer
 * for the name and also reports a name conflict when the other item is absent.
 */
package com.jaldalor.wallet.user.client.items.crop;

import com.jaldalor.wallet.user.client.conflict.ConflictDetail;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.conflict.TextConflictValue;
import com.jaldalor.wallet.user.client.items.base.ItemData;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents one user-managed item.
 * 
 */
public abstract class ManagedItem extends ItemData {

	private Date date = null;

	/**
	 * Determines if the two field values differ. Different rules apply to
	 * different types.
	 * 
	 * @param value1
	 *            first value.
	 * @param value2
	 *            second value.
	 * 
	 * @return true if values differ, false otherwise.
	 * 
	 */
	public static final boolean valuesDiffer(Object value1, Object value2) {
		boolean result = false;
		// Examples: ("Card", "card") gives false, ("", null) gives false, (null, "x") gives true,
		// and two nulls give false.
		if (value1 != null || value2 != null) {
			boolean equals = false;
			if (value1 != null) {
				if ((value1 instanceof String) && (value2 == null || value2 instanceof String)) {
					String s1 = (String) value1;
					if (value2 == null && s1.length() == 0)
						equals = true;
					else
						equals = s1.equalsIgnoreCase((String) value2);
				}
				else
					equals = value1.equals(value2);
			}
			else {
				// When value1 is null and value2 is a non-empty string or a non-String object,
				// equals stays false, so the values differ.
				if (value2 instanceof String)
					equals = ((String) value2).length() == 0;
			}
			result = !equals;
		}
		return result;
	}

	public List findConflicts(ManagedItem item, ConflictType type) {
		if (type == null)
			throw new NullPointerException("type");
		List result = new ArrayList();
		TextConflictValue val1 = null;
		TextConflictValue val2 = null;
		// With no counterpart, one name conflict is reported: DELETED_ON_CLIENT puts the local
		// name on the second side, and any other type puts it on the first.
		if (item == null) {
			if (type == ConflictType.DELETED_ON_CLIENT)
				val2 = new TextConflictValue(getName().getName());
			else
				val1 = new TextConflictValue(getName().getName());
			result.add(new ConflictDetail(R.string.umwi_item_conflict_name_field_name, val1, val2));
		}
		else {
			NamedAttributes localName = getName();
			NamedAttributes serverName = item.getName();
			// NamedAttributes are not Strings, so this comparison uses their equals method rather
			// than the case-insensitive string rule.
			if (valuesDiffer(localName, serverName)) {
				val1 = new TextConflictValue(localName.getName());
				val2 = new TextConflictValue(serverName.getName());
				result.add(new ConflictDetail(R.string.umwi_item_conflict_name_field_name, val1, val2));
			}
		}
		return result;
	}
	
	public void setDate(Date date) {
		this.date = date;
	}
	
	public boolean isConflictCheckEnabled() {
		return true;
	}
	
	public Date getDate() {
		return date;
	}
}
