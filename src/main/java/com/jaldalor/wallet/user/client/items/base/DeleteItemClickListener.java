/*
 * Confirms a deletion started from the delete action of WalletItemActionsFragment. The item is
 * removed through the application's item repository only when it still exists and is enabled. If
 * removal fails and the fragment is still active, a failure message is shown.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class DeleteItemClickListener implements DialogInterface.OnClickListener {

	final WalletItemActionsFragment fragment;

	DeleteItemClickListener(WalletItemActionsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		WalletItem item = fragment.getWalletItem();
		// An item that has disappeared or is disabled is skipped silently, but the screen is still
		// closed below.
		if (item != null && item.isEnabled()) {
			ItemService itemsDelegate = WalletApplication.getItemRepository(fragment.getActivity());
			try {
				itemsDelegate.removeItem(item.getId());
			}
			catch (WalletException e) {
				if (fragment.isFragmentActive()) {
					ShellDialog.forMessage(fragment.getActivity(), fragment.getString(R.string.umwi_item_details_delete_item_deletion_failed_notification));
				}
			}
		}
		// Runs after success, failure or a skipped removal, so the details screen always closes
		// once the dialog is confirmed.
		fragment.getActivity().onBackPressed();
	}
}
