package com.jaldalor.wallet.user.client.items.crop;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;

/**
 * Base class for WalletItemFragment with dirty-checking capabilities.
 * 
 */
public abstract class UserManagedItemActivity extends WalletItemFragment {

	/**
	 * Must be set before hasUnsavedChanges, getItem or showValidationErrors is called. Each
	 * of them throws while it is null.
	 */
	public ImageItemViewModel viewModel = null;
	
	/**
	 * Returns whether the view model reports changes.
	 */
	public boolean hasUnsavedChanges() {
		if(viewModel == null)
			throw new IllegalStateException("viewModel not set");
		return viewModel.hasChanges();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews runs before onActivityCreated restores any saved state.
		initViews();
	}

	@Override
	public int getTitleResId() {
		// -1 means this fragment supplies no title resource.
		return -1;
	}

	@Override
	public void onItemUpdated() {
	}

	public abstract void saveItemState(Bundle savedInstanceState);

	/**
	 * Invoked by the system to allow items to save their modified or entered data
	 * on the instantiation state.
	 * 
	 */
	@Override 
	public void onSaveInstanceState(Bundle outState) {
		// A substitute bundle keeps saveItemState from receiving null.
		if(outState == null) outState = new Bundle();
		// Item state is written before the superclass saves its own.
		saveItemState(outState);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Invoked by the system after onCreate() is called, when the fragment and its views
	 * are ready to be used.
	 * 
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// savedInstanceState is null on a fresh start, so restoreItemState must accept null.
		restoreItemState(savedInstanceState);
	}
	
	public abstract void restoreItemState(Bundle savedInstanceState);
	protected abstract void initViews();

	/**
	 * Used to display on the screen the identified validations errors after the data has been
	 * validated.
	 * 
	 * @param dataValidationResult
	 *            the validation result.
	 * 
	 */
	public void showValidationErrors(DataValidationResult dataValidationResult) {
		// Requires a non-null result holding at least one error.
		if (dataValidationResult == null) { throw new NullPointerException("dataValidationResult"); }
		if (dataValidationResult.getErrors().size() == 0) { throw new IllegalArgumentException(
				"There must be at least one error"); }
		if (viewModel == null) {
			throw new ClientException("Item view model not set");
		}
		viewModel.notifyValidation(dataValidationResult);
	}
	
	public CropSettings getItem() throws ItemValidationException {
		if(viewModel == null)
			throw new IllegalStateException("viewModel not set");
		return viewModel.buildSaveRequest();
	}
	
	@Override
	protected void showDeletedDialog() {
	}

	@Override
	public boolean startNextTask() {
		return false;
	}
}
