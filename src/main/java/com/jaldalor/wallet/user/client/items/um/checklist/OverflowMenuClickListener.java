/*
 * Opens the overflow popup for the check list. The edit view is its item click handler, so
 * onMenuItemClick handles the delete actions.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.jaldalor.wallet.user.client.wallegro.R;

class OverflowMenuClickListener implements View.OnClickListener {
        final CheckListEditView owner;

        OverflowMenuClickListener(CheckListEditView owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            // Create popupmenu and menu links
            PopupMenu popupMenu = new PopupMenu(owner.fragment.getActivity(), view);
            popupMenu.setOnMenuItemClickListener(owner);
            popupMenu.getMenuInflater().inflate(R.menu.umwi_check_list_edit_overflow_menu, popupMenu.getMenu());

            // Hide the delete done items entry if no item is done.
            final MenuItem item = popupMenu.getMenu().findItem(R.id.action_umwi_check_list_delete_done_items);
            // The delete-done entry is shown only when getDoneItemCount is above 0; with no done
            // entries it is hidden.
            if (owner.getDoneItemCount() > 0) {
                item.setVisible(true);
            } else {
                item.setVisible(false);
            }
            popupMenu.show();
        }
    }
