/*
 * Runnable that starts an activity for a result from the given WalletActivity.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Intent;

import com.jaldalor.wallet.user.client.WalletActivity;

class StartActivityForResultTask implements Runnable {

	final AndroidShell owner;

	final WalletActivity activity;

	final Intent intent;

	final int requestCode;

	StartActivityForResultTask(AndroidShell owner, WalletActivity activity, Intent intent, int requestCode) {
		this.owner = owner;
		this.activity = activity;
		this.intent = intent;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		// The result goes back to this activity with the same requestCode, so its result handling
		// must recognise that code.
		activity.startActivityForResult(intent, requestCode);
	}

}
