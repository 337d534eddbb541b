package com.bralevo.lib;

/**
 * This class manages the shared resource used for synchronization between the
 * various threads.
 */
final class Semaphore2 {
	
	private  int permits = 1;

	/**
	 * Arguments are ignored. It always starts with one permit, so it acts as a mutex.
	 */
	public Semaphore2(DeviceSession reader,int n) {

	}

	public final synchronized void acquire() {
		
		// Looping rechecks after spurious wakeups. Interrupts are swallowed, so acquire keeps
		// waiting.
		while (this.permits == 0) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		
		--this.permits;
	}

	public final synchronized void release() {
		
		++this.permits;
		// notify wakes one waiter, enough because one permit was added.
		notify();
	}
	
}
