/*
 * Stores the server-supplied additions to an item's data: an availability rule, localized
 * properties and a value map. Each setter replaces its part wholesale and the matching getter
 * reads it back.
 */
package com.jaldalor.wallet.user.client.items.sm.base;

import com.jaldalor.wallet.user.client.items.base.ItemData;
import com.jaldalor.wallet.user.client.values.NamedAttributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Complete server item ceonfig, this is the server side wallet item data combined with some additions
 * 
 */
public abstract class ServerItemConfig extends ItemData 
{
	private AvailabilityRule availabilityRule;
	private NamedAttributes properties=null;
	private Map values=new HashMap();
	
	public void setAvailabilityRule(AvailabilityRule rule)
	{
		availabilityRule=rule;
	}
	
	public void setValues(Map values)
	{
		this.values=values;
	}
	
	public void setProperties(NamedAttributes properties)
	{
		this.properties=properties;
	}
	
	public AvailabilityRule getAvailabilityRule()
	{
		return availabilityRule;
	}
	
	public NamedAttributes getProperties()
	{
		return properties;
	}
	
	public Map getValues()
	{
		// setValues(null) is allowed; an empty HashMap is made here on read, so getValues never
		// returns null.
		if (values == null)
			values=new HashMap();
		
		return values;
	}
}
