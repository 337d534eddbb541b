/*
 * Start of the PIN change chain. The payment layer calls it to show the PIN dialog or to ask for
 * the current PIN, and each call posts a task to the main thread. enterOldPin wires an
 * OldPinInputHandler that passes the PIN on together with a SetNewPinOperation. That class extends
 * this one and so inherits the view and finished callback set in the constructor.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.pin.OldPinEntry;
import com.jaldalor.payment.transaction.pin.PinEntryCallback;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class PinChangeOperation implements PinEntryCallback {
	
	// --- Fields ---
	protected PaymentView logicProvider;
    protected LocationCallback operationFinishedCallback;
    
    // --- Constructor ---    
	public PinChangeOperation(PaymentView logicProvider, LocationCallback operationFinishedCallback) {
        this.logicProvider = null;
        this.operationFinishedCallback = null;

        // Both arguments are required. A null one raises NullPointerException, naming the
        // argument, before the fields are set.
        if (logicProvider == null) {
            throw new NullPointerException("logicProvider");
        }

        if (operationFinishedCallback == null) {
        	throw new NullPointerException("operationFinishedCallback");
        }

        this.logicProvider = logicProvider;
        this.operationFinishedCallback = operationFinishedCallback;
	}
    
	// --- Public methods ---

	@Override
	public void showPinDialog() {
		
		Runnable task = new OldPinCancelTask(this);
  	  	(new Handler(Looper.getMainLooper())).post(task);
	}

	@Override
	public void enterOldPin(OldPinEntry enterOldPinCallback, PaymentFailure paymentFailure) {
		
		if (enterOldPinCallback == null) {
			throw new NullPointerException("enterOldPinCallback");
		}
		
		// This check runs on the calling thread, so a missing value fails immediately instead of
		// inside the posted task.
		if (paymentFailure == null) {
			throw new NullPointerException("pinInformation");
		}
		
		PaymentStatusListener pinInputCallback = new OldPinInputHandler(this, enterOldPinCallback);

    	Runnable task = new OldPinPromptTask(this, pinInputCallback, paymentFailure);
  	  	(new Handler(Looper.getMainLooper())).post(task);
	}
}
