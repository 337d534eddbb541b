/*
 * Handles a tap on the filter menu item by syncing its submenu with the fragment's filterCriteria:
 * both options are enabled and exactly the matching one is checked.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

import com.jaldalor.wallet.user.client.wallegro.R;

class FilterMenuCheckListener implements OnMenuItemClickListener {
    final CheckListFragment fragment;

    FilterMenuCheckListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The tapped item must have a submenu that holds both option ids.
        MenuItem showAll = menuItem.getSubMenu().findItem(R.id.action_umwi_check_list_filter_all);
        MenuItem showUndone = menuItem.getSubMenu().findItem(
                R.id.action_umwi_check_list_filter_undone);
        showAll.setEnabled(true);
        showUndone.setEnabled(true);
        switch (fragment.filterCriteria) {
        case FILTER_SHOW_UNDONE:
            showUndone.setChecked(true);
            showAll.setChecked(false);
            break;
        // Any value other than FILTER_SHOW_UNDONE checks the show-all option and unchecks the
        // other.
        case FILTER_SHOW_ALL:
        default:
            showAll.setChecked(true);
            showUndone.setChecked(false);
        }
        return true;
    }
}
