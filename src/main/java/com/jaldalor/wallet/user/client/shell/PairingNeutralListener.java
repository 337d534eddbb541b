package com.jaldalor.wallet.user.client.shell;

import android.content.Context;
import android.view.View;

import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;

class PairingNeutralListener implements View.OnClickListener {

	final PairingReminderDialog dialog;

	final Context context;

	PairingNeutralListener(PairingReminderDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		// Turns the pairing reminder off in the Android-preferences settings DAO before closing the
		// dialog.
		DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context).setPairingReminderEnabled(false);
		dialog.dismiss();
	}

}
