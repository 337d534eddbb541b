package com.jaldalor.payment.transaction.mode;

import com.jaldalor.payment.transaction.BaseListener;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;

public interface PaymentModeHandler extends BaseListener {
    
    /**
     * Two request forms: a PIN with a PinListener for entry, or the completed request with its
     * account information and whether the update is still in progress.
     */
    public void onPinRequested(ModeRequest req, String pin, PaymentFailure failure, PinListener listener);
    
    public void onRequestCompleted(ModeRequest req, String onlinePin, boolean signatureRequired);
    public void onStateChanged(ModeState state);
   
    public void onDeclined(ModeDeclineReason reason);
    
    /**
     * The PIN was verified after the update.
     */
    public void onStarted();
    
    /**
     * The application is blocked, and an issuer update may unblock it.
     */
    public void onApplicationBlockedRetry();
    
    /**
     * The application is blocked for good.
     */
    public void onApplicationBlocked();
    
    /**
     * The card requires a PIN change.
     */
    public void onFinished();
}
