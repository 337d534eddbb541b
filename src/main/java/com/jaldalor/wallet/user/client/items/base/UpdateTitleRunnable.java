/*
 * Posted to the UI thread by WalletItemFragment.update. While the fragment is active it refreshes
 * the view and title for a matching key, shows the deleted dialog if the item is gone, and
 * otherwise does nothing.
 */
package com.jaldalor.wallet.user.client.items.base;

class UpdateTitleRunnable implements Runnable {
	final WalletItemFragment fragment;
	final String itemKey;

	UpdateTitleRunnable(WalletItemFragment fragment, String key) {
		this.fragment = fragment;
		this.itemKey = key;
	}

	@Override
	public void run() {
		if (fragment.isFragmentActive()) {
			if (fragment.getWalletItem() != null) {
				if (fragment.getWalletItem().getId().equals(itemKey)) {
					fragment.onItemUpdated();
					fragment.getActivity().setTitle(fragment.getWalletItem().getDescription());
				}
			}
			else {
				fragment.showDeletedDialog();
			}
		}
	}
}
