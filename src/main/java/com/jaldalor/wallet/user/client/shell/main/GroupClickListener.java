/*
 * Records group expand and collapse clicks in the fragment's groupExpandedState, keyed by group
 * id, so expandAllGroups can restore each group's state after a reload.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    final WalletItemsFragment fragment;

    GroupClickListener(WalletItemsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (fragment.groups != null && groupPosition < fragment.groups.getGroupCount()) {
            Integer groupId = fragment.groups.getGroup(groupPosition).getGroupId();
            // Unboxing needs a value for this id, which expandAllGroups or a restored bundle puts
            // in the map.
            boolean expanded = (boolean) fragment.groupExpandedState.get(groupId);
            fragment.groupExpandedState.put(groupId, !expanded);
        }
        // Returning false lets the list do its own expand or collapse, so the flipped value
        // follows what the list shows.
        return false;
    }
}
