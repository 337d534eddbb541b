/*
 * Checks the submenu option that matches the fragment's filterCriteria when the filter item is
 * tapped; onPrepareOptionsMenu installs this listener.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;

import com.jaldalor.wallet.user.client.wallegro.R;

class FilterMenuSelectListener implements OnMenuItemClickListener {
    final CheckListFragment fragment;

    FilterMenuSelectListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        MenuItem showAll = menuItem.getSubMenu().findItem(R.id.action_umwi_check_list_filter_all);
        MenuItem showUndone = menuItem.getSubMenu().findItem(
                R.id.action_umwi_check_list_filter_undone);
        // Only the matching option is changed, and the other keeps its checked state. Anything but
        // FILTER_SHOW_UNDONE falls through to show-all.
        switch (fragment.filterCriteria) {
        case FILTER_SHOW_UNDONE:
            showUndone.setChecked(true);
            break;
        case FILTER_SHOW_ALL:
        default:
            showAll.setChecked(true);
        }
        // Returning true consumes the click.
        return true;
    }
}
