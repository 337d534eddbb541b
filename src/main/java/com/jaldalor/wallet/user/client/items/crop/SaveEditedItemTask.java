/*
 * Background task that saves changes to an edited item. onPreExecute shows a progress dialog whose
 * cancel stops the activity's saveTask. doInBackground builds the save request from the edit
 * fragment and passes it to modifyItem, storing any validation or wallet exception in a field.
 * onPostExecute calls refreshLoading and, unless cancelled, reports the stored failure or finishes
 * the activity. The exception field is written on the background thread and read only after that
 * work completes.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class SaveEditedItemTask extends AsyncTask<Void, Void, String> {

	final WalletItemEditActivity activity;
	private Context context = null;
	private Exception exception = null;

	public SaveEditedItemTask(WalletItemEditActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	/**
	 * This method will get the data, which are entered by User in the fields of
	 * the register view containing various fields & will save the updated item.
	 * 
	 * @return result of the update.
	 * 
	 */
	protected String saveItem(Void... voids) {
		String result = null;
		ItemService repo = WalletApplication.getItemRepository(context);
		try {
			CropSettings cropSettings = activity.editFragment.getItem();
			// Checking isCancelled skips modifyItem if the user backed out while getItem ran. A
			// null request leaves both result and exception null, and showResult treats that as a
			// success.
			if (!isCancelled() && cropSettings != null)
				result = repo.modifyItem(activity.getItem().getId(), cropSettings.getSpec(), cropSettings.getMatches());
		}
		catch (ItemValidationException validationEx) {
			exception = validationEx;
		}
		catch (WalletException walletEx) {
			exception = walletEx;
		}
		return result;
	}

	/**
	 * This method will show success or failure message after item save
	 * operation.
	 * 
	 * @param result
	 * 
	 */
	protected void showResult(String result) {
		// This runs even for a cancelled task, before the cancellation check.
		activity.refreshLoading();

		if (!isCancelled()) {

			if (exception != null) {
				if (exception instanceof ItemValidationException) {
					ItemValidationException e = (ItemValidationException) exception;
					ShellDialog.forMessage(context, activity.getString(R.string.umwi_save_item_validation_error))
							.show();
					// The validation result carried by the exception goes back to the fragment, so
					// it can show the errors on the affected fields.
					activity.editFragment.showValidationErrors(e.getValidationResult());
				}
				else if (exception instanceof WalletException) {
					ShellDialog.forMessage(context, activity.getString(R.string.umwi_edit_view_failed_to_save_item_message)).show();
				}
				else
					throw new ClientException("Result must be of type DataValidationException or WalletException");
			}
			else {

				// Save successful
				activity.dataLoaded = true;
				if (activity.canOpenItem()) {
					// Result code 1121 is set only when canOpenItem is true; otherwise the
					// activity finishes without setting a result here.
					activity.setResult(1121);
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
		activity.showMessageDialog(activity.getString(R.string.umwi_edit_view_save_progress),
				new SaveEditedItemCancelListener(this));
	}
}
