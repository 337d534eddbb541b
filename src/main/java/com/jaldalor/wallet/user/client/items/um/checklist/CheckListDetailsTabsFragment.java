/*
 * Tabbed detail screen for a check list: it creates a general page and an items page, hosts them
 * in a ViewPager through CheckListPagerAdapter2 and links the pager to a TabLayout. Both page
 * instances are kept in fields so item-update notifications reach the same pages the pager shows.
 * The pager opens on the items page.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

public final class CheckListDetailsTabsFragment extends WalletItemActionsFragment {

	//--------------------------------------------------
    // Fields

    private CheckListPagerAdapter2 pagerAdapter = null;
    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;

    private CheckListItemsFragment itemsPage = null;
    private CheckListGeneralFragment generalPage = null;
    
	//--------------------------------------------------
    // Public methods
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View root = inflater.inflate(R.layout.shell_tab_layout, container, false);
		viewPager = (ViewPager) root.findViewById(R.id.shell_sliding_tab_layout_pager);
		tabLayout = (TabLayout) root.findViewById(R.id.shell_tab_layout);
		
		// The pages are kept in fields so onItemUpdated reaches the same instances the
		// adapter shows.
		itemsPage = CheckListItemsFragment.create(this);
		// Both pages are created and given the item key before the adapter is built, since the
		// adapter only holds the array it is handed.
		passItemKeyTo(itemsPage);
		generalPage = CheckListGeneralFragment.create(this);
		passItemKeyTo(generalPage);
		
		// Initialize the ViewPager and set the adapter.
		WalletItemFragment[] pages = new WalletItemFragment[] { 
				generalPage, itemsPage 
		};			
		pagerAdapter = new CheckListPagerAdapter2(this, getChildFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);
		// Index 1 is itemsPage in the array above, so the screen opens on the items tab;
		// setupWithViewPager then takes the tab titles from the adapter's getPageTitle.
		viewPager.setCurrentItem(1);
		tabLayout.setupWithViewPager(viewPager);
		
		return root;
	}
	
	@Override
	public int getTitleResId() {
		return -1;
	}
	
	@Override
	protected Integer getTrackingId() {
		return R.string.umwi_check_list_details_view_tracking_name;
	}

	@Override
	protected int getDeleteConfirmationMessageId() {
		return R.string.umwi_check_list_deletion_message;
	}
	
	@Override
	public void onItemUpdated() {
		Logger.debug(getLogTag(), Logger.callerMethodName());
		// The pages are null only before onCreateView has run; each existing page then reloads its
		// own view of the item.
		if ( itemsPage != null ) {
			itemsPage.onItemUpdated();
		}
		if ( generalPage != null ) {
			generalPage.onItemUpdated();
		}
	}
	
	@Override
	protected boolean isNavigationEnabled() {
		return false;
	}
}
