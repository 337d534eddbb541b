package com.jaldalor.wallet.user.client.items.crop;

import com.jaldalor.wallet.user.client.items.base.WalletItem;

/**
 * Base class for activities in need of binding field data to an item.
 * 
 */
public abstract class FieldBinder extends UserManagedItemActivity {

	/**
	 * Binds field data to item.
	 * 
	 * @param item
	 *            item to fill.
	 * 
	 */
	public abstract void bindField(WalletItem item);
}
