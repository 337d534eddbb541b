/*
 * Handles the positive button of the deleted-item dialog that WalletItemFragment builds in
 * onCreate. Inside a MainActivity it switches to the wallet items section; in any other activity
 * it asks the wallet activity to go back.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.navigation.NavigationSection;

class BackToMainClickListener implements DialogInterface.OnClickListener {

	final WalletItemFragment fragment;

	BackToMainClickListener(WalletItemFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// navigate to the wallet items section in the main activity. Otherwise, press back
		if (fragment.getActivity() != null) {
			if (fragment.getActivity() instanceof MainActivity) {
				((MainActivity) fragment.getActivity()).navigateTo(NavigationSection.WALLET_ITEMS);
			}
			else {
				fragment.getWalletActivity().backPressed(null);
			}
		}
	}
}
