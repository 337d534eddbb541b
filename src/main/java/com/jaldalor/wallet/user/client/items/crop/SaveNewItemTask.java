package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * This class will save the newly created item in background and update the UI
 * accordingly
 * 
 */
class SaveNewItemTask extends AsyncTask<Void, Void, String> {

	final WalletItemCreateActivity activity;
	private Context context = null;
	private Exception exception = null;

	public SaveNewItemTask(WalletItemCreateActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * This method will get the data, which are entered by User in the fields of
	 * the register view containing various fields & will save the item.
	 * 
	 * @return item id.
	 * 
	 */
	protected String saveItem(Void... voids) {
		String itemId = null;
		ItemService repo = WalletApplication.getItemRepository(context);
		try {
			CropSettings cropSettings = activity.createFragment.getItem();
			// When the task is cancelled or there are no settings, nothing is saved and itemId
			// stays null with no exception.
			if (!isCancelled() && cropSettings != null) {
				itemId = repo.createItem(cropSettings.getSpec(), cropSettings.getMatches());
				// Fields are bound to the activity's item only after createItem returned without
				// throwing.
				activity.createFragment.bindField(activity.getItem());
			}
		}
		catch (ItemValidationException validationEx) {
			exception = validationEx;
		}

		catch (WalletException walletEx) {
			exception = walletEx;
		}
		return itemId;
	}

	/**
	 * This method will show success or failure message after item save
	 * operation.
	 * 
	 * @param result
	 * 
	 */
	protected void showResult(String result) {
		// The progress dialog is dismissed first, even when the task was cancelled.
		activity.refreshLoading();
		// Do nothing if the task has been cancelled
		if (!isCancelled()) {
			// Only ItemValidationException or WalletException can be stored here. Any other type
			// ends in ClientException.
			if (exception != null) {
				// Save failed
				if (exception instanceof ItemValidationException) {
					ItemValidationException e = (ItemValidationException) exception;
					ShellDialog.forMessage(context, activity.getString(R.string.umwi_save_item_validation_error))
							.show();
					activity.createFragment.showValidationErrors(e.getValidationResult());
				}
				else if (exception instanceof WalletException) {
					ShellDialog.forMessage(context, activity.getString(R.string.umwi_edit_view_failed_to_save_item_message)).show();
				}
				else
					throw new ClientException("Result must be of type DataValidationException or WalletException");
			}
			else {
				// Save successful
				Intent intent = new Intent();
				// The caller reads the new item's id under this key.
				intent.putExtra("user_managed_item_created_item_id", result);
				// Result code 1012 when the item can be opened, 1011 otherwise. Both carry the id.
				if (activity.canOpenItem()) {
					activity.setResult(1012, intent);
				}
				else {
					activity.setResult(1011, intent);
				}
				activity.finish();
			}
		}
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected String doInBackground(Void... params) {
		return saveItem(params);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The cancel listener lets a back press on the progress dialog cancel this save.
		activity.showMessageDialog(activity.getString(R.string.umwi_edit_view_save_progress),
				new SaveNewItemCancelListener(this));
	}
}
