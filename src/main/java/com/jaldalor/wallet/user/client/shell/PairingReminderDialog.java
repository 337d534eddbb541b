/*
 * Dialog that reminds the user about pairing and offers three buttons. Positive opens the user
 * profile, neutral turns the reminder off in the settings DAO, and negative just closes the
 * dialog.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Context;

import com.jaldalor.wallet.user.client.wallegro.R;

public class PairingReminderDialog extends ButtonDialog {

    public PairingReminderDialog(Context context) {
        super(context);

		setTitle(R.string.shell_pairing_reminder_dialog_title);
		setMessage(context.getString(R.string.shell_pairing_reminder_dialog_message));

		setPositiveButton(R.string.shell_pairing_reminder_dialog_positive_button_text,
				new PairingPositiveListener(this, context));
		setNeutralButton(R.string.shell_pairing_reminder_dialog_neutral_button_text,
				new PairingNeutralListener(this, context));
		setNegativeButton(R.string.shell_pairing_reminder_dialog_negative_button_text,
				new PairingNegativeListener(this));

		// The back key and a touch outside the dialog also close it; of the three buttons, only
		// the neutral one turns the reminder off.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

}
