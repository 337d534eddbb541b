package com.jaldalor.wallet.user.client.items.base;

import android.os.Bundle;
import android.view.MenuItem;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemService;

public abstract class WalletItemActivity extends WalletActivity {
	private String itemKeyId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so getKeyId already works during it. The intent must carry
		// extras. Without this key, itemKeyId stays null.
		itemKeyId = getIntent().getExtras().getString("wallet_item_key_id");
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// If the item clicked is "home", check what to do
		if (id == android.R.id.home) {
			// If the back stack has elements
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				// Remove the last fragment transaction
				getSupportFragmentManager().popBackStack();
			// Else finish the activity
			} else {
				finish();
			}

			// The item click has been handled
			return true;
		} else {
			// Do the default handling
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set the title for this activity
		setTitle(getScreenTitle());
	}

	/**
	 * Returns null when no key was passed or when the lookup fails. Failures are logged, not
	 * thrown.
	 */
	public WalletItem getItem() {
		final WalletItem item;
		if (itemKeyId != null) {
			ItemService itemService = WalletApplication.getItemRepository(this);
			try {
				item = itemService.findWalletItem(itemKeyId);
			} catch (WalletException e) {
				Logger.errorWithCause("WalletActivity", "Failed to get requested wallet item", e);
				return null;
			}
		} else {
			item = null;
		}

		return item;
	}

	public String getKeyId() {
		return itemKeyId;
	}
}
