/*
 * Runs on a background thread. It parses the string into check-list items, stores a copy of them
 * in the owning fragment's items field, and posts a CheckListUiUpdater to the UI thread if the
 * fragment is still active.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.WalletException;

import java.util.ArrayList;
import java.util.List;

class CheckListLoader implements Runnable {
    final CheckListLoadCallback3 callback;
    final String str;

    CheckListLoader(CheckListLoadCallback3 callback, String str) {
        this.callback = callback;
        this.str = str;
    }

    @Override
    public void run() {
        try {
            List items = UmwiCheckList.parseItems(str);
            CheckListEditFragment2 checkList = callback.owner;
            checkList.items = new ArrayList<CheckListItem>(items);
        } catch (WalletException ex) {}
        if (callback.owner.isFragmentActive()) {
            callback.owner.getWalletActivity().runOnUiThread(new CheckListUiUpdater(this));
        }
    }
}
