/*
 * Describes the type for items this app version cannot handle. getItemClassName names
 * UnsupportedUserWalletItem, getDefaultSize always throws ClientException, and setCause stores a
 * text in cause.
 */
package com.jaldalor.wallet.user.client.items.um.unsupported;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;

public final class UnsupportedItemFactory extends ManagedItem
{
	private String cause = null;
		
	@Override
	public int getDefaultSize()
	{
		throw new ClientException("Unsupported item cannot be created");
	}

	@Override
	public String getItemClassName()
	{
		return UnsupportedUserWalletItem.class.getName();
	}
	
	public void setCause(String aCause)
	{
		cause = aCause;
	}
}
