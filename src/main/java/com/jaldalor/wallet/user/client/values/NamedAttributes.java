/*
 * A name paired with an untyped map of attributes. Equality compares the name ignoring case, with
 * null treated as "", and compares the maps with Map.equals.
 */
package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

public class NamedAttributes implements Serializable {
	
	private String name = null;
	private Map attributes = null;
	
	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAttributes(Map attributes) {
		this.attributes = attributes;
	}

	public Map getAttributes() {
		return attributes;
	}

	@Override
	public boolean equals(Object o) {

		if (this == o) {
			return true;
		} 
		if (o == null || !(o instanceof NamedAttributes)) {
			return false;
		}

		NamedAttributes namedAttributes = (NamedAttributes)o;

		if (!getName().equalsIgnoreCase(namedAttributes.getName())) { // both are never null
			return false;
		}

		if (getAttributes() == null) {
			return namedAttributes.getAttributes() == null;
		}
		// A null map equals only another null map.
		return namedAttributes.getAttributes() == null ? false : getAttributes().equals(namedAttributes.getAttributes());
	}
	
	@Override
	public int hashCode() {
		// The hash is the lowercased name's hash plus the sum of each attribute value's String
		// hash. The sum does not depend on the map's iteration order, and it stays consistent with
		// equals because equal maps hold equal values. Each value must be a non-null String, or
		// this throws.
		int ret = 0;
		
		int mine = 0;
		String n = getName();
		for (int k = 0; k < n.length(); k += Character.charCount(n.codePointAt(k))) {
			// Mapping each code point through upper case and then lower case matches the folding
			// equalsIgnoreCase uses, so names that differ only in case hash alike.
			mine = 31 * mine + Character.toLowerCase(Character.toUpperCase(n.codePointAt(k)));
		}
		ret += mine;
		
		if (attributes != null) {
			Iterator i = attributes.values().iterator();
			while (i.hasNext()) {
				String s = (String)i.next();
				ret += s.hashCode();
			}
		}
		
		return ret;
	}

	/**
	 * @return the value of name
	 */
	public String toString() {
		// Unlike getName, this may return null.
		return name;
	}
}
