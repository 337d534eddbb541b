/*
 * Receives a loaded check-list string. A null result only dismisses the progress indicator, and
 * any other string is handed to a CheckListLoader on a new background thread for parsing.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.stringcache.StringCallback;

class CheckListLoadCallback3 implements StringCallback {
    final CheckListEditFragment2 owner;

    CheckListLoadCallback3(CheckListEditFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStringLoaded(final String str) {
        if (str == null) {
            owner.dismissProgress();
            return;
        }
        new Thread(new CheckListLoader(this, str)).start();
    }
}
