package com.jaldalor.wallet.user.client.image;

import com.jaldalor.wallet.user.client.SyncState;

/**
 * Describes a resource entry. Contains the resourceId, a handler
 * and a position.
 */
public class ResourceEntry 
{
	private LanguageResourceId resourceId = null;
	private SyncState handler = null;
	/**
	 * Starts at 0 until setPosition is called; resourceId and handler likewise start null.
	 */
	private int position = 0;
	
	/**
	 * Get the resource's identifier.
	 * @return The resource's identifier.  
	 */
	public LanguageResourceId getResourceId()
	{
		// Null until setResourceId is called, and ResourceData.toString dereferences it.
		return resourceId;
	}
	
	public void setPosition(int position)
	{
		this.position = position;
	}
	
	public void setHandler(SyncState handler)
	{
		this.handler = handler;
	}
	
	public void setResourceId(LanguageResourceId resourceId)
	{
		this.resourceId = resourceId;
	}
	
	public SyncState getHandler()
	{
		return handler;
	}
	
	public int getPosition()
	{
		return position;
	}
	
}
