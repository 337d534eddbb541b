/*
 * Handles a click on the discard button by asking for confirmation in a ShellDialog. Only the
 * dialog's action button gets DeletePhotoConfirmListener, which receives this listener so it can
 * reach the edit view through parent.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.content.Context;
import android.view.View;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class DeletePhotoClickListener implements View.OnClickListener {
    final ImageVisibilityUpdater parent;
    DeletePhotoClickListener(ImageVisibilityUpdater parent) {
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        // Delete photo if 'yes' clicked
        Context context = parent.view.fragment.getActivity();
        ShellDialog.forActionButton(context,
                context.getString(R.string.umwi_edit_item_delete_photo_title),
                context.getString(R.string.umwi_edit_item_delete_photo_message), 
                context.getString(R.string.shell_dialog_btn_remove), new DeletePhotoConfirmListener(this))
                        .show();
    }
}
