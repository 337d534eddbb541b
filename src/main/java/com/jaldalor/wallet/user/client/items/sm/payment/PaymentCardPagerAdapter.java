package com.jaldalor.wallet.user.client.items.sm.payment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;

import java.util.Locale;

/**
 * The pages are the fixed array given at construction, so the page count never changes afterwards.
 */
class PaymentCardPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	final PaymentCardDetailsFragment2 owner;
	private WalletItemFragment[] fragments = null;

	/**
	 * Creates the pager adapter.
	 * 
	 * @param fragmentManager
	 *            The {@link FragmentManager}
	 * @param fragments
	 *            The fragments that have to be placed in the pager.
	 */
	public PaymentCardPagerAdapter(PaymentCardDetailsFragment2 owner,
			FragmentManager fragmentManager, WalletItemFragment[] fragments) {
		super(fragmentManager);
		this.owner = owner;
		this.fragments = fragments;
	}

	/**
	 * @param position
	 *            The index of the requested fragment.
	 * @return The fragment for the tab at the specified position.
	 */
	@Override
	public Fragment getItem(int position) {
		// Positions past the end return null. A negative position throws
		// ArrayIndexOutOfBoundsException.
		return (position >= this.fragments.length) ? null
				: this.fragments[position];
	}

	@Override
	public int getCount() {
		return this.fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence pageTitle;

		if (position >= this.fragments.length) {
			// For positions past the end, the title comes from the superclass.
			pageTitle = super.getPageTitle(position);
		} else {
			int titleId = this.fragments[position].getTitleResId();
			// The child's title is upper-cased in the default locale, so "History" is shown as
			// "HISTORY".
			String transformed = this.owner.getString(titleId).toUpperCase(
					Locale.getDefault());

			pageTitle = transformed;
		}

		return pageTitle;
	}
}
