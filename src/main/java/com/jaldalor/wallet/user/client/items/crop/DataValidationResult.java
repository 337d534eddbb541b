package com.jaldalor.wallet.user.client.items.crop;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure to hold all the validation errors for the item fields on the
 * view of the activity.
 * 
 */
public class DataValidationResult {

	private List<ValidationError> errors = null;
	private boolean saveable = false;

	/**
	 * The error list starts empty, and saveable is fixed for the life of the result.
	 */
	public DataValidationResult(boolean saveable) {
		this.errors = new ArrayList<ValidationError>();
		this.saveable = saveable;
	}

	/**
	 * Returns the list of validation errors.
	 * 
	 * @return validation errors.
	 * 
	 */
	public List<ValidationError> getErrors() {
		// Returns the internal list itself, so changes made through it alter this result.
		return errors;
	}

	/**
	 * 
	 * Adds error in the context of the current {@link DataValidationResult}.
	 * 
	 * @param errorMessageId
	 * 
	 */
	public void addError(int errorMessageId) {
		// A view id of -1 and OTHER mark an error not tied to any view.
		errors.add(new ValidationError(errorMessageId, -1, FieldViewType.OTHER));
	}

	/**
	 * Adds error in the context of the current {@link DataValidationResult}.
	 * 
	 * @param errorFieldViewId
	 *            the identifier of the view generating the error
	 * @param errorMessageId
	 *            the identifier of the error message
	 * @param errorFieldViewType
	 *            the type of the view generating the error
	 */
	public void addError(int errorFieldViewId, int errorMessageId, FieldViewType errorFieldViewType) {
		errors.add(new ValidationError(errorMessageId, errorFieldViewId, errorFieldViewType));
	}

	/**
	 * Check if an item is saveable.
	 * 
	 * @return if an item is saveable
	 * 
	 */
	public boolean isSaveable() {
		return saveable;
	}

}
