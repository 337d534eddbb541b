/*
 * Parses the loaded text off the UI thread, stores the entries on the fragment as a new list, then
 * posts CheckListUiUpdateTask to the UI thread.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import com.jaldalor.wallet.user.client.WalletException;

import java.util.ArrayList;

class CheckListParseTask implements Runnable {
    final CheckListLoadCallback listener;

    final String data;

    CheckListParseTask(CheckListLoadCallback listener, String data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // If parsing throws WalletException, the fragment keeps its earlier items list.
            listener.fragment.items = new ArrayList<CheckListEntry>(UmwiCheckList.parseItems(data));
        } catch (WalletException we) {
            // Ignore exception.
        }

        // The update is posted only while the fragment is active.
        if (listener.fragment.isFragmentActive()) {
            listener.fragment.getActivity().runOnUiThread(new CheckListUiUpdateTask(this));
        }
    }

}
