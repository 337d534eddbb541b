/*
 * Listener for the first entry of a new PIN. All four collaborators are required and kept so that
 * each later step can reach them. A typed PIN is wrapped in a ConfirmPinInputHandler and a task is
 * posted to ask for it again; closing the prompt is forwarded to the new-PIN entry.
 * PinMismatchTask and SetNewPinTask create fresh instances of this class.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pin;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.pin.NewPinEntry;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

public class NewPinInputHandler implements PaymentStatusListener {

	// --- Fields ---
	NewPinEntry newPinCallback;
	PaymentFailure pinInformation;
	PaymentView logicProvider;
	LocationCallback operationFinishedCallback;

	// --- Constructors ---
	public NewPinInputHandler(NewPinEntry newPinCallback, PaymentFailure pinInformation, PaymentView logicProvider, LocationCallback operationFinishedCallback) {
		
		if (newPinCallback == null) {
			throw new NullPointerException("enterNewPinCallback");
		}
		
		if (pinInformation == null) {
			throw new NullPointerException("pinInformation");
		}
		
		if (logicProvider == null) {
			throw new NullPointerException("logicProvider");
		}
		
		if (operationFinishedCallback == null) {
			throw new NullPointerException("operationFinishedCallback");
		}
		
		this.newPinCallback = newPinCallback;
		this.pinInformation = pinInformation;
		this.logicProvider = logicProvider;
		this.operationFinishedCallback = operationFinishedCallback;
	}	

	// --- Public methods ---
	@Override
	public void onDone() {
		newPinCallback.onDone();
	}

	@Override
	public void onStatus(String newPin) {
		if (newPin == null) {
			// A null PIN fails here, before any confirmation step is queued.
			throw new NullPointerException("newPin");
		}
		
		// The first entry is kept only inside the confirm handler. Nothing is sent to the payment
		// layer until both entries match.
		PaymentStatusListener confirmPinCallback = new ConfirmPinInputHandler(this, newPin);
		(new Handler(Looper.getMainLooper())).post(new ConfirmNewPinTask(this, confirmPinCallback));
	}
}
