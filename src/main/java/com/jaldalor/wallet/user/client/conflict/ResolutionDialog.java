/*
 * Asks the user to keep the local or the server version of one item, then applies the choice to
 * the item store. The positive button applies CLIENT_WINS, the neutral button applies SERVER_WINS,
 * and the negative button cancels. A cancel from the button, the back key or a touch outside
 * reaches the callback's onCancelled through DismissListener.
 */
package com.jaldalor.wallet.user.client.conflict;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.shell.ButtonDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

public class ResolutionDialog
        extends ButtonDialog {

    private String itemId;
    private ResolutionCallback callback = null;

    public ResolutionDialog(Context context, String itemId, ResolutionCallback callback) {
        super(context);
        this.itemId = itemId;
        this.callback = callback;
        setTitle(R.string.umwi_synch_conflict_resolving_dialog_title);
        setMessage(context.getString(R.string.umwi_synch_conflict_resolving_dialog_description));
        setPositiveButton(R.string.umwi_synch_conflict_resolving_take_local_version_button_title,
                new LocalWinsClickListener(this));
        setNeutralButton(R.string.umwi_synch_conflict_resolving_take_server_version_button_title,
                new ServerWinsClickListener(this));
        setNegativeButton(R.string.shell_dialog_btn_cancel, new CancelClickListener(this));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DismissListener(this, callback));
    }

    /**
     * Throws on a null strategy. It updates the store, then calls onResolved on success or
     * onFailed if the store throws WalletException. Any other exception propagates, and a null
     * callback is skipped.
     */
    void applyStrategy(ResolutionStrategy strategy) {
        if (strategy == null) throw new NullPointerException("strategy");
        try {
            WalletApplication.getItemStore(context).updateItem(itemId, strategy);
            if (callback != null) callback.onResolved();
        } catch (WalletException ex) {
            if (callback != null) callback.onFailed();
        }
    }

}
