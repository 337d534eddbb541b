/*
 * Second stage of the PIN change. As a PinChangeOperation it keeps the view and finished callback,
 * and enterNewPin posts a SetNewPinTask that opens the prompt for the new PIN.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.pin.NewPinEntry;
import com.jaldalor.payment.transaction.pin.OldPinCallback;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class SetNewPinOperation extends PinChangeOperation implements OldPinCallback {
	
	public SetNewPinOperation(PaymentView logicProvider, LocationCallback operationFinishedCallback) {
		super(logicProvider, operationFinishedCallback);
	}
	
	// --- Public methods ---

	@Override
	public void enterNewPin(NewPinEntry callback, PaymentFailure paymentFailure) {
		
		// The entry callback and the failure information must both be non-null. They are checked
		// on the calling thread before the task is posted, so a null fails before any prompt
		// opens.
		if (callback == null) {
			throw new NullPointerException("enterNewPinCallback");
		}
		
		if (paymentFailure == null) {
			throw new NullPointerException("pinInformation");
		}
		
		Runnable task = new SetNewPinTask(this, callback, paymentFailure);
  	  	(new Handler(Looper.getMainLooper())).post(task);
	}
}
