/*
 * Click handler for the back-image discard button. It opens a confirmation dialog with the
 * delete-photo title, the message and a remove button, and passes DeletePhotoConfirmListener as
 * the dialog's listener. Nothing is removed until the dialog reports a click.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.Context;
import android.view.View;

import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class DeletePhotoClickListener implements View.OnClickListener {
    final BackSideVisibilityRunnable parent;

    DeletePhotoClickListener(BackSideVisibilityRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        final Context context = this.parent.owner.fragment.getWalletActivity();
        ShellDialog.forActionButton(context,
                context.getString(R.string.umwi_edit_item_delete_photo_title),
                context.getString(R.string.umwi_edit_item_delete_photo_message),
                context.getString(R.string.shell_dialog_btn_remove),
                new DeletePhotoConfirmListener(this)).show();
    }
}
