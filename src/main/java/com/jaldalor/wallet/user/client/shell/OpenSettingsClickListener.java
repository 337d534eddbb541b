/*
 * Dialog button listener that opens ClientSettingsActivity from the activity it was built with.
 */
package com.jaldalor.wallet.user.client.shell;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.jaldalor.wallet.user.client.shell.settings.ClientSettingsActivity;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {

	/**
	 * Serves as the intent's context and also starts the settings screen.
	 */
	final Activity activity;

	OpenSettingsClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, ClientSettingsActivity.class);
		// The dialog is not dismissed or cancelled here.
		activity.startActivity(intent);
	}

}
