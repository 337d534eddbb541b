package com.jaldalor.wallet.user.client.shell;

import android.content.Context;
import android.content.DialogInterface;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * The message dialog shown when a wallet item screen reports that its action failed. OK only
 * closes it, as does the back key.
 */
public class ErrorDialog extends ShellDialog
{
    public ErrorDialog(Context context)
    {
        super(context);
        setMessage(context.getString(R.string.shell_error_dialog_message));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.shell_dialog_btn_ok),
                new DismissNothingListener());
        setCancelable(true);
    }
}
