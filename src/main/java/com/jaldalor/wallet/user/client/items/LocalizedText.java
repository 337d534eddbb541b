/*
 * Holds a default string plus an optional map of localized values, and defines equality and
 * hashing over both. Equality ignores the case of the default and treats a null default as empty.
 * The two maps must either both be null or be equal.
 */
package com.jaldalor.wallet.user.client.items;

import java.io.Serializable;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

@Deprecated
public class LocalizedText implements Serializable {
	private static final long serialVersionUID = -2397160956646874429L;
	private String defaultValue = null;
	private Map localizedValues = null;
	
	@Override
	public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null ||
        		!(obj instanceof LocalizedText)) return false;
        LocalizedText toBeCompared = (LocalizedText)obj;
        if (!getDefaultValue().equalsIgnoreCase(toBeCompared.getDefaultValue()))
        	return false;
        if (getLocalizedValues() == null) {
        	if (toBeCompared.getLocalizedValues() == null) {
        		return true;
        	}
        	else {
        		return false;
        	}
        }
        else {
        	if (toBeCompared.getLocalizedValues() == null) {
        		return false;
        	}
        	else {
        		return getLocalizedValues().equals(toBeCompared.getLocalizedValues());
        	}
        }
	}
	public String getDefaultValue() {
		// A null default reads as the empty string, so equals finds an unset default equal to "".
		return defaultValue == null ? "" : defaultValue;
	}
	public Map getLocalizedValues() {
		return localizedValues;
	}
	@Override
	public int hashCode() {
		// equals ignores the case of the default value, so the hash does too
		int res = 0;
		res = res + (defaultValue == null ? 0 : defaultValue.toLowerCase(Locale.ROOT).hashCode());
		if (localizedValues != null) {
			// Only the map's values are summed, and they must be Strings; any other value type
			// fails here with ClassCastException.
			for (String v : (Collection<String>)localizedValues.values()) {
				res = res + v.hashCode();
			}
		}
		return res;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public void setLocalizedValues(Map localizedValues) {
		this.localizedValues = localizedValues;
	}
	@Override
	public String toString() {
		// Returns the raw field, so the result is null when unset, unlike getDefaultValue.
		return defaultValue;
	}
}
