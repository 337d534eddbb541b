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
		// Writes setEnabled(false) to the Android-preferences settings DAO before closing the
		// dialog.
		DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context).setEnabled(false);
		dialog.dismiss();
	}

}
