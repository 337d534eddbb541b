/*
 * Click listener for the display-type menu entry that checks the submenu option matching the
 * fragment's current displayType, so the open submenu shows the active mode.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.view.MenuItem;

import com.jaldalor.wallet.user.client.wallegro.R;

class DisplayTypeMenuListener implements MenuItem.OnMenuItemClickListener {
    final WalletItemsFragment fragment;

    DisplayTypeMenuListener(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Synchronize submenu entries
        MenuItem alpha = item.getSubMenu().findItem(R.id.action_wallet_items_display_type_sort_alphabetically);
        MenuItem grouped = item.getSubMenu().findItem(R.id.action_wallet_items_display_type_grouped_by_type);
        switch (fragment.displayType) {  // old display type as selected
            case ALPHABETICALL_SORTED:
                alpha.setChecked(true);
                break;
            case GROUPED_BY_TYPE:
                grouped.setChecked(true);
                break;
            default:
                //unknown display mode / fall out
                return false;
        }

        // Returning true marks the click as consumed. The unknown-mode branch returns false and
        // leaves both entries unchanged.
        return true;
    }
}
