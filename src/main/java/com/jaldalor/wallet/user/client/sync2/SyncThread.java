/*
 * Background loop that drives synchronization. Each pass waits on the tracker, runs
 * SyncManager.runSync and enqueues the resulting event on the tracker.
 */
package com.jaldalor.wallet.user.client.sync2;

import com.jaldalor.wallet.user.client.sync.SyncEvent;

class SyncThread extends Thread {

	final SyncManager manager;
	
	SyncThread(SyncManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			SyncEvent event;
			
			try {
				manager.syncStateTracker.waitForCompletion();
			} catch (InterruptedException e) {
				// Setting the interrupt flag again ends the loop, but only after this pass still
				// runs runSync and enqueues its event.
				interrupt();
			}
			
			event = manager.runSync();
			
			manager.syncStateTracker.enqueue(event);
		}
	}

	@Override
	public void start() {
		super.start();
	}
}
