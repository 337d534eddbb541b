/*
 * Wraps an optional ResetTimer and reports its remaining milliseconds, or -1 when it was built
 * without one.
 */
package com.jaldalor.payment.transaction;

import com.jaldalor.payment.timeout.ResetTimer;

public class TransactionTimer {

	private ResetTimer clock;
	
	public TransactionTimer(ResetTimer clock){
		this.clock = clock;
	}
	
	public long elapsedTime(){
		if(clock == null){
			return -1;
		}
		else {
			return clock.getRemainingMillis();
		}
	}
}
