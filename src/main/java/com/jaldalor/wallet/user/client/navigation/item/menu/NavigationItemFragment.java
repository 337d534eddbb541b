package com.jaldalor.wallet.user.client.navigation.item.menu;

import android.os.Bundle;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.navigation.Navigation;
import com.jaldalor.wallet.user.client.navigation.group.cache.NavigationGroupObservable;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

public abstract class NavigationItemFragment extends BaseWalletFragment
		implements Observer {

	private static final String LOG_TAG = NavigationItemFragment.class
			.getSimpleName();

	/**
	 * The same key is used in both the arguments bundle and the saved state.
	 */
	public static String NAVIGATION_ITEM_ID_KEY = "navigation_item_id";

	Navigation navigation = null;
	String itemId = null;
	private ShellDialog deletedDialog = null;

	public abstract void startNextTask();

	/**
	 * Shows the deleted-item dialog unless it is already showing, so repeated calls show it once.
	 * The dialog is created in onCreate, so this must not run before onCreate.
	 */
	protected void registerCaptureListener() {
		if (!deletedDialog.isShowing()) {
			deletedDialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Saved state takes precedence over the arguments, so a restored fragment keeps the id it
		// saved. Without an id from either source, ClientException is thrown.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey(NAVIGATION_ITEM_ID_KEY)) {
			itemId = savedInstanceState.getString(NAVIGATION_ITEM_ID_KEY);
		} else {

			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey(NAVIGATION_ITEM_ID_KEY)) {
				itemId = bundle.getString(NAVIGATION_ITEM_ID_KEY);
			} else {
				throw new ClientException(
						"A navigation item fragment needs an navigation item id.");
			}
		}

		super.onCreate(savedInstanceState);

		// navigation stays null when getActivity() returns null, and every lookup through
		// unregisterCaptureListener then yields null.
		if (getActivity() != null) {
			navigation = WalletApplication.getNavigationController(getActivity());
		}

		deletedDialog = ShellDialog.forConfirmation(getActivity(),
				getString(R.string.navi_navigation_item_deleted), 
				new DeletedItemDialogListener(this));
	}


	@Override
	public int getTitleResId() {
		return -1;
	}

	/**
	 * Returns null when there is no navigation, no id, or the lookup fails. A failure is logged
	 * and not rethrown.
	 */
	public NavigationItem unregisterCaptureListener() {

		NavigationItem item = null;
		if (navigation != null && itemId != null) {
			try {
				item = navigation.getItem(itemId);
			} catch (RuntimeException e) {
				Logger.errorWithCause(LOG_TAG,
						"Failed to get requested navigation item", e);
			}
		}
		return item;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A null bundle is replaced by a local one, which still receives the id and is passed to
		// super.onSaveInstanceState.
		if (outState == null) {
			outState = new Bundle();
		}

		outState.putString(NAVIGATION_ITEM_ID_KEY, itemId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();

		final NavigationItem item = unregisterCaptureListener();

		if (isAdded()) {
			// An id that no longer resolves to an item shows the deleted-item dialog instead of
			// setting the title.
			if (item == null && itemId != null) {
				registerCaptureListener();
			} else {
				if (navigation != null) {
					// The observer added here is removed again in onPause().
					navigation.addObserver(this);
				}
				getActivity().setTitle(item.getTitle());
			}
		}
	}

	@Override
	public void update(Observable observer, Object arg) {

		// Only group changes trigger a refresh, and the refresh is posted to the UI thread through
		// runOnUiThread.
		if (observer instanceof NavigationGroupObservable) {
			if (isAdded()) {
				getActivity().runOnUiThread(new RefreshItemRunnable(this));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (navigation != null) {
			navigation.removeObserver(this);
		}
	}

}
