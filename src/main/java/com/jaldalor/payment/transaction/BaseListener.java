package com.jaldalor.payment.transaction;

import com.jaldalor.payment.model.PaymentExtras;

public interface BaseListener {
    
    /**
     * Called when the entered PIN has no valid format.
     */
    public void onStart();
   
    /**
     * Called when the PIN is blocked.
     */
    public void onFinish();
    
    /**
     * Reports a result with a PinListener for further PIN entry and any failure.
     */
    public void onResult(PinListener pinListener, PaymentFailure failure, PaymentExtras extras);
}
