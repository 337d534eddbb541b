/*
 * Abstract subclass of UserManagedItemActivity that adds no members of its own.
 */
package com.jaldalor.wallet.user.client.items.crop;

public abstract class AbstractItemActivity extends UserManagedItemActivity {
	
}
