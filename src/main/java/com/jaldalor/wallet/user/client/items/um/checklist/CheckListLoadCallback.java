/*
 * Receives the check list string from the loader. A non-null string is parsed on a new background
 * thread; null only dismisses the fragment's progress dialog.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.stringcache.StringCallback;

class CheckListLoadCallback implements StringCallback {

    final CheckListFragment fragment;

    CheckListLoadCallback(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringLoaded(String string) {
        if (string != null) {
            new Thread(new CheckListParseTask(this, string)).start();
        } else {
            fragment.dismissProgress();
        }
    }

}
