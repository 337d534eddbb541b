package com.jaldalor.wallet.user.client.shell;

import com.jaldalor.wallet.user.client.BaseTitleFragment;

class LockCheckTask implements Runnable {
	
	final AndroidShell owner;

	final BaseTitleFragment lock;

	LockCheckTask(AndroidShell owner, BaseTitleFragment lock) {
		this.owner = owner;
		this.lock = lock;
	}

	/**
	 * Calls lockNow() only while isLocked() is true; otherwise run() does nothing.
	 */
	@Override
	public void run() {
		if (lock.isLocked()) {
			lock.lockNow();
		}
	}
	
}
