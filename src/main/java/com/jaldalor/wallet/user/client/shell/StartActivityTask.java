/*
 * Runnable that starts the given intent from the given WalletActivity when it runs, so the start
 * can be posted to run later.
 */
package com.jaldalor.wallet.user.client.shell;

import android.content.Intent;

import com.jaldalor.wallet.user.client.WalletActivity;

class StartActivityTask implements Runnable {

	final AndroidShell owner;

	final WalletActivity activity;

	final Intent intent;

	StartActivityTask(AndroidShell owner, WalletActivity activity, Intent intent) {
		this.owner = owner;
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		activity.startActivity(intent);
	}

}
