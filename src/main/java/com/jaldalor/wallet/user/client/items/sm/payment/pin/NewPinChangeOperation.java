/*
 * Callback for the payment layer's PIN-change steps, used once a new PIN has been confirmed. Each
 * call posts a task to the main thread. showPinDialog shows the view's PIN dialog, enterOldPin
 * prompts for the current PIN and chains to SetNewPinOperation through ExistingPinInputHandler,
 * and finish closes the loader and reports success. The view and finished callback are fixed at
 * construction and shared by every task.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.pin.OldPinEntry;
import com.jaldalor.payment.transaction.pin.PinConfirmCallback;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class NewPinChangeOperation implements PinConfirmCallback {
	
	// --- Fields ---
	protected PaymentView logicProvider;
    protected LocationCallback operationFinishedCallback;
    
    // --- Constructor ---    
	public NewPinChangeOperation(PaymentView logicProvider, LocationCallback operationFinishedCallback) {
        this.logicProvider = null;
        this.operationFinishedCallback = null;

        // Both arguments are required. A null one raises NullPointerException, naming the
        // argument, before either field receives a real value.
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
		
		Runnable task = new NewOperationCancelTask(this);
  	  	(new Handler(Looper.getMainLooper())).post(task);
	}

	@Override
	public void enterOldPin(OldPinEntry enterOldPinCallback, PaymentFailure paymentFailure) {
		
		if (enterOldPinCallback == null) {
			throw new NullPointerException("enterOldPinCallback");
		}
		
		if (paymentFailure == null) {
			// This check runs on the calling thread, so a missing value fails at once rather than
			// later inside the posted task.
			throw new NullPointerException("pinInformation");
		}
		
		PaymentStatusListener pinInputCallback = new ExistingPinInputHandler(this, enterOldPinCallback);

    	Runnable task = new NewOperationOldPinTask(this, pinInputCallback, paymentFailure);
  	  	(new Handler(Looper.getMainLooper())).post(task);
	}

	@Override
	public void finish() {
		// The loader is dismissed and success is reported on the main thread, in that order.
		Runnable task = new NewPinFinishTask(this);
  	  	(new Handler(Looper.getMainLooper())).post(task);
	}
}
