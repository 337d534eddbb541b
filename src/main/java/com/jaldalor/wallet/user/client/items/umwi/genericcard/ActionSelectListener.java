/*
 * Dialog click handler that looks up the chosen row's BarcodeBitmap in the ActionsAdapter and
 * stores the name of its barcode format in the edit view's model.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.DialogInterface;

class ActionSelectListener implements DialogInterface.OnClickListener {
    final GenericCardEditView owner;
    final ActionsAdapter adapter;

    ActionSelectListener(GenericCardEditView owner, ActionsAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int index) {
        // index is the clicked position, and it must fall within the adapter's actions list.
        BarcodeBitmap action = adapter.getAction(index);
        owner.getViewModel().setBarcodeFormat(action.getFormat().toString());
    }
}
