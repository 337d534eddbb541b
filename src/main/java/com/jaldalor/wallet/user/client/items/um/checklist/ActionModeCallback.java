/*
 * Drives the contextual action bar shown while check-list entries are selected in a
 * CheckListEditView. onCreateActionMode inflates the menu and stores the activity as the context
 * that the later callbacks use for strings and dialogs. onPrepareActionMode retitles the bar with
 * the selection count and shows Edit only for a single selection. onActionItemClicked opens a
 * delete confirmation or the edit dialog. onDestroyActionMode clears the selection and resets the
 * view's actionMode reference.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class ActionModeCallback implements ActionMode.Callback {
        /**
         * Activity captured in onCreateActionMode; it is null until then, and both
         * onActionItemClicked and onPrepareActionMode dereference it.
         */
        private Context actionContext;

        final CheckListEditView editView;

        ActionModeCallback(CheckListEditView editView) {
            this.editView = editView;
            actionContext = null;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // Clearing the selection and nulling the reference lets the next tap in onItemTapped
            // start a fresh action mode instead of invalidating a finished one.
            editView.adapter.clearChecked();
            editView.actionMode = null;
        }

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            // Returning false while the fragment is inactive aborts the action mode, and
            // actionContext stays unset.
            if (editView.fragment.isFragmentActive()) {
                actionContext = editView.fragment.getWalletActivity();
                actionMode.getMenuInflater().inflate(R.menu.wallet_context_action_bar, menu);
                return true;
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    // Entries are removed only in DeleteSelectedConfirmListener; cancelling the
                    // dialog instead finishes the mode and reloads the list without removing
                    // anything.
                    ShellDialog deleteDialog = ShellDialog.forActionButton(
                            actionContext,
                            actionContext.getString(R.string.umwi_check_list_edit_view_remove_selected_items_confirmation_title),
                            actionContext.getString(R.string.umwi_check_list_edit_view_remove_selected_items_confirmation_message),
                            actionContext.getString(R.string.umwi_check_list_edit_view_remove_selected_items_confirmation_positive_button_label),
                            new DeleteSelectedConfirmListener(this, actionMode));
                    deleteDialog.show();
                    deleteDialog.setOnCancelListener(new DeleteSelectedCancelListener(this, actionMode));
                    break;
                case R.id.action_edit:
                    // If the current batch is one item only, show edit dialog for this item.
                    if (editView.adapter.getCheckedSize() == 1) {
                        // With exactly one checked entry, its id is matched against the adapter
                        // items and the first match opens in the edit dialog; if no item matches,
                        // nothing happens.
                        String checkedId = editView.adapter.getCheckedNames().get(0);
                        for (CheckListEntry item : editView.adapter.getItems()) {
                            if (item.getId().equals(checkedId)) {
                                editView.editItem(item);
                                break;
                            }
                        }
                    } else {
                        // Reaching Edit with zero or several checked entries raises
                        // ClientException rather than editing.
                        throw new ClientException("Edit is only possible if one item is selected.");
                    }
                    break;
                default:
                    editView.adapter.clearChecked();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // An empty selection ends the mode. Otherwise the count fills the title format string,
            // so three checked entries format it with 3.
            if (editView.adapter.getCheckedSize() == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle(String.format(actionContext.getString(R.string.shell_wallet_list_lbl_no_of_selected_cards), editView.adapter.getCheckedSize()));
                final MenuItem menuItem = menu.findItem(R.id.action_edit);
                if (menuItem == null) {
                    throw new ClientException("Edit menu expected");
                }
                // Edit is hidden first and shown again only for a count of exactly one, so with 2
                // checked entries it stays hidden.
                menuItem.setVisible(false);
                if (editView.adapter.getCheckedSize() == 1) {
                    menuItem.setVisible(true);
                }
            }
            return true;
        }
    };
