package com.jaldalor.wallet.user.client.image;

/**
 * Resource data. Contains the data bytes of a resource. 
 */
public class ResourceData 
{
	//MEMBERS
	ResourceEntry resource = null;
	/**
	 * Stays null until setData is called, and getData then returns null.
	 */
	byte[] data = null;

	/**
	 * Create a new resource data object.
	 * @param resource The resource to which the data corresponds to. 
	 * @param data The loaded data.
	 */
	public ResourceData(ResourceEntry resource, byte[] data) 
	{
		this.resource = resource;
		// The array is stored as given, so later changes by the caller show through here.
		this.data = data;
	}
	
	/**
	 * Get a reference to the resource that corresponds to the data. 
	 * @return The resource that corresponds to the data. 
	 */
	public ResourceEntry getResource()
	{
		return resource;
	}
	
	/**
	 * Set the resource's data. 
	 * @param data The loaded data.
	 */
	public void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Get the resource's data. 
	 * @return The data or null if not loaded.
	 */
	public byte[] getData()
	{
		return this.data;
	}
	
	/**
	 * Override from object: Get an string representation of the
	 * resource.
	 * @return The string representation.
	 */
	@Override
	public String toString()
	{
		// A missing entry prints as ERROR; otherwise the entry's id must be non-null or this
		// throws.
		return resource == null ? "ERROR" 
				: resource.getResourceId().toString();
	}
}
