package com.jaldalor.wallet.user.client.items.crop;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands the text typed into a field to a {@link NameCallback}. Text that the edit view writes
 * while it fills its views from the model is not handed on.
 */
public class NameTextWatcher implements TextWatcher {
	final ItemEditView view;
	final NameCallback callback;

	public NameTextWatcher(ItemEditView view, NameCallback callback) {
		this.view = view;
		this.callback = callback;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (!view.updating) {
			callback.onNameChanged(s.toString());
		}
	}
}
