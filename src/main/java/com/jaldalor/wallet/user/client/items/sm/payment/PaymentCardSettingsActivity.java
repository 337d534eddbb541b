/*
 * Hosts PaymentCardSettingsFragment, passing it the launching intent's extras as arguments, and
 * supplies the screen title and navigation id.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;

import com.jaldalor.wallet.user.client.items.base.WalletItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * This {@link Activity} is used to display the settings of a payment card.
 */
public class PaymentCardSettingsActivity extends WalletItemActivity {

	private PaymentCardSettingsFragment fragment = new PaymentCardSettingsFragment();

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras carry the wallet item id the fragment needs, so launching without any extras
		// fails at once.
		if (getIntent().getExtras() == null) {
			throw new IllegalStateException("The wallet item id needs to be present in the fragment arguments.");
		}

		fragment.setArguments(getIntent().getExtras());
		showFragment(fragment, false, PaymentCardSettingsFragment.class.getSimpleName(), true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getScreenTitle() {
		return getString(R.string.smwi_payment_card_settings_title);
	}

	@Override
	protected Integer getNavigationItemId() {
		// The navigation id returned is a string resource id.
		return R.string.smwi_payment_card_settings_tracking_name;
	}
}
