package com.jaldalor.wallet.user.client.navigation.item.menu;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.shell.navigation.NavigationSection;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;

/**
 * Redirects the user to the wallet items section after the open navigation
 * item was deleted.
 */

class DeletedItemDialogListener implements DialogInterface.OnClickListener {
	final NavigationItemFragment fragment;

	DeletedItemDialogListener(NavigationItemFragment fragment) {

		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Does nothing when getActivity() is null or is not a MainActivity. Which button was pressed is
		// ignored.
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity) fragment.getActivity();
			activity.navigateTo(NavigationSection.WALLET_ITEMS);

			// refresh navigation drawer
			activity.refreshDrawerItems();
		}

	}
}
