/*
 * Represents a wallet item whose type this app version does not support; it can be shown and
 * opened but not created or edited. open pushes the same generic details fragment as the unknown
 * item, with the unsupported-item message, and getFields supplies UnsupportedItemInfo text. Unlike
 * the unknown item, close and startCreate are not overridden here, so they come from
 * UserWalletItem. The create, edit and details fragment hooks throw ClientException.
 */
package com.jaldalor.wallet.user.client.items.um.unsupported;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.UnknownItemDetailsFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.crop.UserWalletItem;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Item displayed if the type of an item is not supported by the app version
 */
public class UnsupportedUserWalletItem extends UserWalletItem
{
	private StringManipulator	itemInfo	= new UnsupportedItemInfo(this);

	public UnsupportedUserWalletItem(ShellHost aShell, String aItemId)
	{
		super(aShell, aItemId);
	}

	@Override
	public boolean isHidden()
	{
		return false;
	}

	@Override
	public StringManipulator getFields()
	{
		return itemInfo;
	}

	@Override
	public IdentifiedItem[] getActions()
	{
		return new IdentifiedItem[] { };
	}

	@Override
	public void open()
	{
		UnknownItemDetailsFragment fragment = new UnknownItemDetailsFragment();
		Bundle args = new Bundle();
		args.putString("wallet_item_key_id", getId());
		// Only this message resource differs from the unknown item's open, so both items share one
		// fragment type.
		args.putInt("argument_key_text_id", R.string.umwi_unsupported_show_details_message);
		fragment.setArguments(args);
		getShell().getNavigator().showFragment(fragment, getId(), true);
	}


	@Override
	protected WalletItemActionsFragment createDetailsFragment()
	{
		throw new ClientException("Details fragment is implemented here");
	}

	@Override
	protected Class getCreateFragmentClass()
	{
		throw new ClientException("This item cannot be created as it is not supported.");
	}

	@Override
	protected Class getEditFragmentClass()
	{
		throw new ClientException("This item cannot be changed as it is not supported.");
	}

}
