/*
 * Adds edit and delete actions to the options menu of an item screen. Each action is shown only
 * while the item's state allows it. Delete opens a confirmation dialog whose positive button runs
 * DeleteItemClickListener, and subclasses supply the dialog's message text.
 */
package com.jaldalor.wallet.user.client.items.base;

import android.support.v4.content.res.ResourcesCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

public abstract class WalletItemActionsFragment extends WalletItemFragment {

	/**
	 * String resource id of the body text of the delete confirmation dialog.
	 */
	protected abstract int getDeleteConfirmationMessageId();

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		WalletItem item = getWalletItem();

		MenuItem primaryMenuItem = menu.findItem(R.id.action_main);
		primaryMenuItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_action_edit_24x24, null));
		primaryMenuItem.setTitle(R.string.shell_action_edit);
		// The edit slot is shown and enabled only for an item whose isHidden is true, and it is
		// hidden entirely when no item can be found.
		boolean editActionVisible = (item != null && item.isHidden());
		primaryMenuItem.setEnabled(editActionVisible);
		primaryMenuItem.setVisible(editActionVisible);

		MenuItem secondaryAction = menu.findItem(R.id.action_secondary);
		secondaryAction.setTitle(getString(R.string.shell_action_delete));
		secondaryAction.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_delete_wallet_item_24x24, null));
		// Delete is offered only for an existing item that is enabled, the same test
		// DeleteItemClickListener repeats before removing.
		boolean deleteActionVisible = (item != null && item.isEnabled());
		secondaryAction.setVisible(deleteActionVisible);
		secondaryAction.setEnabled(deleteActionVisible);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean idenfied = true;
		switch (item.getItemId()) {
			case R.id.action_main:
				WalletItem walletItem = getWalletItem();
				// The item is checked again because it may have changed since the menu was built;
				// returning false then tells the framework the selection was not handled.
				if (walletItem != null && walletItem.isHidden()) {
					walletItem.close();
				} else {
					idenfied = false;
				}
				break;
			case R.id.action_secondary:
				ShellDialog.forActionButton(getActivity(), getString(R.string.umwi_item_details_delete_item_confirmation_title),
						getString(getDeleteConfirmationMessageId()), getString(R.string.umwi_item_details_delete_item_confirmation_positive_button_label),
						new DeleteItemClickListener(this)).show();
				break;
			default:
				// Menu ids other than the two action slots go to the base class, which decides
				// whether they are consumed.
				idenfied = super.onOptionsItemSelected(item);
				break;
		}
		return idenfied;
	}

	/**
	 * Returning true makes WalletItemFragment register and unregister this fragment as a
	 * repository observer in onResume and onPause.
	 */
	@Override
	public boolean startNextTask() {
		return true;
	}
}
