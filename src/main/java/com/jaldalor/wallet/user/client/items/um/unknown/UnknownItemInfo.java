/*
 * Supplies the text shown for an unknown item. manipulate returns its argument unchanged, and no
 * manipulation or cached resource id is reported. The fallback is the localized unknown-item
 * description, read through the owner's shell context on each call.
 */
package com.jaldalor.wallet.user.client.items.um.unknown;

import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.wallegro.R;

class UnknownItemInfo implements StringManipulator
{
	final UnknownUserWalletItem	owner;

	UnknownItemInfo(UnknownUserWalletItem aOwner)
	{
		owner = aOwner;
	}

	@Override
	public String manipulate(String aArgument)
	{
		return aArgument;
	}

	@Override
	public String getFallbackString()
	{
		return owner.getShell().getNavigator().getContext().getString(R.string.umwi_unknown_description);
	}

	@Override
	public boolean requiresManipulation()
	{
		return false;
	}

	@Override
	public CachedResourceId getResourceId()
	{
		return null;
	}

}
