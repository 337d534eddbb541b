/*
 * Describes the placeholder item type: getItemClassName gives the full class name of
 * UnknownUserWalletItem, and getDefaultSize always throws ClientException, so no such item can be
 * created.
 */
package com.jaldalor.wallet.user.client.items.um.unknown;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;

public final class UnknownItemFactory extends ManagedItem
{
	@Override
	public int getDefaultSize()
	{
		throw new ClientException("Unknown item cannot be created");
	}

	@Override
	public String getItemClassName()
	{
		return UnknownUserWalletItem.class.getName();
	}
}
