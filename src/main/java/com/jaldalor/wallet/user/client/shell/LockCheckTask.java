package com.jaldalor.wallet.user.client.shell;

import com.jaldalor.wallet.user.client.BaseTitleFragment;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;

class LockCheckTask implements Runnable {
	
	final AndroidShell owner;

	final BaseTitleFragment lock;

	LockCheckTask(AndroidShell owner, BaseTitleFragment lock) {
		this.owner = owner;
		this.lock = lock;
	}

	/**
	 * Shows the fragment in the current activity unless it is already added; otherwise run() does
	 * nothing.
	 */
	@Override
	public void run() {
		WalletActivity activity = WalletApplication.getCurrentActivity(owner.getContext());
		if (activity != null && !lock.isAdded()) {
			lock.show(activity.getSupportFragmentManager(), null);
		}
	}
	
}
