/*
 * Row click handler that reports the negation of the value captured when the row was built; for
 * example, a row built with true reports false on every click until populateSettings rebuilds it.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {

	SwitchClickListener(PaymentCardSettingsFragment f, RequirementListener requirementListener, boolean value) {
		fragment = f;
		option = requirementListener;
		this.value = value;
	}
	
	final PaymentCardSettingsFragment fragment;
	final RequirementListener option;
	final boolean value;
	
	@Override
	public void onClick(View v)
	{
		option.onRequirementChanged(!value);
	}

}
