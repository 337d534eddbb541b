/*
 * Drives ordinary pin entry for a payment. requestPin wraps the PinPrompt in a
 * PinEntryCallbackAdapter and posts a PinEntryTask that asks the PaymentView for the pin. abort
 * and reset post tasks that end in a success report or restore the prompt. Each of these steps is
 * posted to the main looper, so these methods touch the processor only on the main thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.pinentry;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.e.a.f.b.pinprompt.PinEntryController;
import com.jaldalor.e.a.f.b.pinprompt.PinEntryListener;
import com.jaldalor.e.a.f.b.pinprompt.PinPrompt;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentStatusListener;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentView;

/**
 * Pin prompt controller. And controller interface implementation.
 */
public class PinEntryHandler implements PinEntryListener, PinEntryController {

    protected PaymentView processor = null;
    protected LocationCallback callback = null;

    public PinEntryHandler(PaymentView processor, LocationCallback callback) {
        this.processor = processor;
        this.callback = callback;
    }

    @Override
    public void abort() {
        // abort ends in a success report, not an error; see CompleteNotifyTask.
        new Handler(Looper.getMainLooper()).post(new CompleteNotifyTask(this));
    }

    /**
     * Requests pin.
     * @param enterPinCallback receives the entered pin
     * @param pinInformation pin information
     */
    @Override
    public void requestPin(PinPrompt enterPinCallback, PaymentFailure pinInformation) {
        // Both arguments are checked eagerly, so a null fails here on the caller's thread rather
        // than later inside the posted task.
        if(enterPinCallback == null) {
            throw new NullPointerException("enterPinCallback");
        }
        if(pinInformation == null) {
            throw new NullPointerException("pinInformation");
        }

        PaymentStatusListener pinListener = new PinEntryCallbackAdapter(this, enterPinCallback);
        new Handler(Looper.getMainLooper()).post(new PinEntryTask(this, pinListener, pinInformation));
    }

    /**
     * Invoke payment processor to restore pin prompt window.
     */
    @Override
    public void reset() {
        new Handler(Looper.getMainLooper()).post(new CancelTask(this));
    }
}
