package com.jaldalor.payment.timeout;

import com.jaldalor.logging.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**		
 * Timeout class that starts a counter. 
 * The timer can be canceled by calling stop().
 *
 */
public class ResetTimer {

	private long timeoutSeconds = 0;
	private long timeoutMillis = 0;
	private long startTime = 0;
	
	private TimeoutListener callback;
	private Timer timer;

	/**
	 * Each start() schedules a fresh task, because a TimerTask can be scheduled only once.
	 */
	private static class ExpiryTask extends TimerTask {
		private final ResetTimer owner;
		
		ExpiryTask(ResetTimer owner) {
			super();
			this.owner = owner;
		}
		
		public void run() {
			owner.fireCallback(true);
		}
	}
	
	/**
	 * Initializes the timer class.
	 * 
	 * @param callback	callback object that will be called if the timer expires.
	 */
	public ResetTimer(TimeoutListener callback) {
		super();
		this.callback = callback;
		// A non-daemon Timer thread keeps the JVM alive until stop(), cancel() or restart()
		// cancels it.
		this.timer = new Timer(false);
	}
	
	/**
	 * Synchronized with stop() and cancel(), so onTimeout and onStop never run at the same time.
	 * Only true fires onTimeout; false does nothing.
	 */
	private synchronized void fireCallback(boolean success) {
		if (success) {
			if (callback != null) {
				callback.onTimeout();
			} else {
				Logger.debug("PAYMENT_CORE", "No timer callback set. Callback needed: " + String.valueOf(success));
			}
		}
	}

	/**
	 * Cancels the current timer and starts a new one with the last timeout.
	 */
	public void restart() {
		// A cancelled java.util.Timer cannot schedule again, so a new one is created. A plain
		// start() after stop() throws IllegalStateException.
		this.timer.cancel();
		this.timer = new Timer(false);
		start(this.timeoutSeconds);
	}

	/**
	 * Start the timer
	 *
	 * @param timeoutSeconds timeout in seconds; the callback fires two seconds after it
	 */
	public void start(long timeoutSeconds) {
		this.timeoutSeconds = timeoutSeconds;
		this.timeoutMillis = 1000L * timeoutSeconds;
		this.startTime = System.currentTimeMillis();
		// The delay is the timeout plus two seconds, e.g. 30 s fires after 32000 ms.
		this.timer.schedule(new ExpiryTask(this), (2L + timeoutSeconds) * 1000L);
	}

	/**
	 * Stops the timer.
	 */
	public synchronized void stop() {
		if (callback != null) {
			this.callback.onStop();
		}
		this.timer.cancel();
	}
	
	public long getRemainingMillis() {
		// Counts against the timeout without the extra two seconds, so this reaches 0 two seconds
		// before onTimeout.
		long remaining = this.timeoutMillis - (System.currentTimeMillis() - this.startTime);
		return remaining <= 0 ? 0 : remaining;
	}
	/**
	 * Cancels the timer by stopping it.
	 */
	public synchronized void cancel() {
		// Only onStop is reached; onTimeout is never called from here.
		stop();
		fireCallback(false);
	}	
	
}
