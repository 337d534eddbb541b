package com.jaldalor.wallet.user.client.image;

/**
 * The result of a fetch array resource operation.
 * Contains the resource id and the data
 * fetched for this resource id. 
 */
public class ResourceResult
{
	private LanguageResourceId resourceId = null;
	private byte[] data = null;
	private boolean hasData = false;
	
	/**
	 * Create new array resource fetch result object.
	 * @param data The array result data. 
	 * @param resourceId The array resource identifier for which this result corresponds to. 
	 */
	public ResourceResult(final byte[] data, LanguageResourceId resourceId)
	{
		// The array is kept as given, not copied.
		this.resourceId = resourceId;
		this.data = data;
		// Fixed at construction from the data reference, so an empty array still counts as having
		// data.
		this.hasData = null != data;
	}
	
	/**
	 * Get the fetched resource data.
	 * @return Get the array resource data (can be null).
	 */
	public byte[] getData()
	{
		return data;
	}
	
	/**
	 * Get the resource id of the corresponding fetched data.
	 * @return Get the array resource id. 
	 */
	public LanguageResourceId getResourceId()
	{
		return this.resourceId;
	}
}
