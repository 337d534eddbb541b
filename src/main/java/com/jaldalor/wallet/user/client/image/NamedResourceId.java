package com.jaldalor.wallet.user.client.image;

/**
 * Named resource identifier. 
 */
public abstract class NamedResourceId extends ResourceId
{
	//MEMBERS
	private String name = null;
	
	/**
	 * Create a new named resource id. 
	 * @param name The name of the resource id. 
	 */
	public NamedResourceId(String name)
	{
		this.name = name;
	}
	
	/**
	 * Get the id's name.
	 * @return The resource's name.   
	 */
	public String getName()
	{
		return this.name;
	}

	@Override
	public boolean equals(Object object)
	{
		boolean result = false;
		
		if (this == object)
		{
			result = true;
		}
		else if (null != object && object.getClass() == this.getClass())
		{
			NamedResourceId other = (NamedResourceId)object;
			result = null == this.getName()
				?  null == other.getName()
				: this.getName().equals(other.getName());
		}
		
		return result;
	}
	
	@Override
	public int hashCode()
	{
		// A null name contributes 0, so an id without a name hashes to 7.
		return super.hashCode()
			+ (this.name == null ? 0 : this.name.hashCode());
	}
}
