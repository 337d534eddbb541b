/*
 * Leaves the check list screen when the loading progress dialog is cancelled, by popping the
 * activity's fragment back stack. Nothing happens once the fragment is no longer active.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class LoadCancelListener implements OnCancelListener {

    final CheckListFragment fragment;

    LoadCancelListener(CheckListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (fragment.isFragmentActive()) {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
        }
    }

}
