/*
 * FragmentPagerAdapter over a fixed array of WalletItemFragment pages, titling each page by its
 * class and upper-casing the title in the default locale.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Locale;

class CheckListPagerAdapter2 extends FragmentPagerAdapter {
	
	//--------------------------------------------------
    // Fields
	
	final CheckListDetailsTabsFragment owner;
	private WalletItemFragment[] pages = null;
	
	//--------------------------------------------------
    // Constructor
	
	public CheckListPagerAdapter2(CheckListDetailsTabsFragment owner, FragmentManager fragmentManager, WalletItemFragment[] pages) {
		super(fragmentManager);
		this.owner = owner;
		this.pages = pages;
	}

	//--------------------------------------------------
    // Public methods	(PagerAdapter)

	@Override
	public Fragment getItem(int position) {
		// Positions past the end of the array give null rather than throwing.
		return (position<pages.length) ? pages[position] : null;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position >= pages.length) {
			return super.getPageTitle(position);
		}
		
		int titleId;
		// Only CheckListItemsFragment and CheckListGeneralFragment have titles; any other page
		// class throws ClientException, so a new page type needs its own branch here.
		if (pages[position] instanceof CheckListItemsFragment) {
			// Details View Products page
			titleId = R.string.umwi_check_list_edit_view_items_page_title;
		} else if (pages[position] instanceof CheckListGeneralFragment) {
			// Details View General page.
			titleId = R.string.umwi_check_list_edit_view_general_page_title;
		} else {
			throw new ClientException("Unexpected fragment type");
		}
		
		// Titles are resolved through the owning fragment, which must be attached to an activity
		// for getString to succeed.
		return owner.getString(titleId).toUpperCase(Locale.getDefault());
	}
}
