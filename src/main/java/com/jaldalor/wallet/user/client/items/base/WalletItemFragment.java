/*
 * Base for screens showing one wallet item. It keeps the item key, reading it from saved state
 * first and from fragment arguments otherwise. It resolves the item through the application
 * repository or, without a key, from the hosting WalletItemActivity. While resumed it observes the
 * repository and forwards item change events to the UI thread as UpdateTitleRunnable. If the keyed
 * item no longer exists on resume, it shows a dialog that leads back through
 * BackToMainClickListener.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.os.Bundle;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.list.ItemIdEvent;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Provides access to the wallet item model.
 */
public abstract class WalletItemFragment extends BaseWalletFragment implements Observer {

	private String itemKeyId = null;
	private ItemService walletItemRepository = null;

	private ShellDialog deletedDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A saved key wins over the arguments, so the key written by onSaveInstanceState survives
		// recreation even if the arguments differ.
		if (savedInstanceState != null && savedInstanceState.containsKey("wallet_item_key_id")) {
			itemKeyId = savedInstanceState.getString("wallet_item_key_id");
		}
		else {
			Bundle args = getArguments();
			if (args != null) {
				itemKeyId = args.getString("wallet_item_key_id");
			}
		}

		super.onCreate(savedInstanceState);
		if (getActivity() != null) {
			walletItemRepository = WalletApplication.getItemRepository(getActivity());
		}

		// Built once per onCreate and shown only from showDeletedDialog, which skips it while it
		// is already showing, so repeated notifications do not stack dialogs.
		deletedDialog = ShellDialog.forConfirmation(getActivity(), getString(R.string.umwi_wallet_item_deleted), new BackToMainClickListener(this));
	}

	/**
	 * Copies this fragment's current item id into the target's arguments, keeping any arguments
	 * already there. Nothing is copied when the item cannot be resolved.
	 */
	public void passItemKeyTo(WalletItemFragment fragment) {
		if (fragment == null) {
			throw new NullPointerException("fragment");
		}

		WalletItem item = getWalletItem();
		if (item != null) {
			Bundle args = fragment.getArguments();
			if (args == null) {
				args = new Bundle();
			}

			args.putString("wallet_item_key_id", item.getId());
			fragment.setArguments(args);
		}
	}

	/**
	 * Subclasses return false to stay off the repository's observer list; onResume and onPause
	 * both check this, so registration and removal stay paired.
	 */
	protected boolean startNextTask() {
		return true;
	}

	protected boolean isDeletedDialogEnabled() {
		return true;
	}

	public WalletItemActivity getWalletItemActivity() {
		if (!(getActivity() instanceof WalletItemActivity)) {
			throw new ClientException("Activity must be of type WalletItemActivity");
		}

		return (WalletItemActivity) getActivity();
	}

	/**
	 * Returns null when detached, when a keyed lookup fails (the error is logged), or when the
	 * repository has no item for the key. Without a key the activity must be a WalletItemActivity,
	 * or getWalletItemActivity throws ClientException.
	 */
	public WalletItem getWalletItem() {
		WalletItem item = null;
		if (getActivity() != null) {
			if (itemKeyId != null) {
				ItemService itemsDelegate = WalletApplication.getItemRepository(getActivity());
				try {
					item = itemsDelegate.findWalletItem(itemKeyId);
				}
				catch (WalletException e) {
					Logger.errorWithCause(WalletItemFragment.class.getSimpleName(), "Failed to get requested wallet item", e);
				}
			}
			else {
				item = getWalletItemActivity().getItem();
			}
		}

		return item;
	}

	public String getItemKeyId() {
		return itemKeyId;
	}

	protected void showDeletedDialog() {
		if (isFragmentActive() && !deletedDialog.isShowing()) {
			deletedDialog.show();
		}
	}

	public abstract void onItemUpdated();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Writes the key even when it is null, so a later onCreate finds the entry and does not
		// fall back to the arguments.
		Bundle args = outState;
		if (args == null) {
			args = new Bundle();
		}

		args.putString("wallet_item_key_id", itemKeyId);
		super.onSaveInstanceState(args);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a fragment with a key can report a deleted item; without a key the item comes from
		// the activity and this branch is not taken.
		if (getWalletItem() == null && isDeletedDialogEnabled() && itemKeyId != null) {
			showDeletedDialog();
		}
		else {
			// Observing starts only in the normal branch, so a screen whose item is gone gets no
			// further update calls.
			if (walletItemRepository != null && startNextTask()) {
				walletItemRepository.addObserver(this);
			}
			if (isFragmentActive()) {
				getWalletActivity().setTitleFromItem(getWalletItem());
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (walletItemRepository != null && startNextTask()) {
			walletItemRepository.removeObserver(this);
		}
	}

	@Override
	public void update(Observable observable, Object notifyObject) {
		if (isFragmentActive()) {
			Logger.debug(getLogTag(), "OnUpdateReceived");
			// Only ItemIdEvent notifications from an ItemNotifier are handled; any other
			// observable or payload is ignored.
			if (observable instanceof ItemNotifier && notifyObject instanceof ItemIdEvent) {
				ItemIdEvent itemEvent = (ItemIdEvent) notifyObject;
				String itemId = itemEvent.getItemId();
				if (isFragmentActive()) {
					// The UI change is posted rather than run here, and the runnable checks
					// isFragmentActive again because the fragment may pause before it runs.
					getActivity().runOnUiThread(new UpdateTitleRunnable(this, itemId));
				}
			}
		}
	}
}
