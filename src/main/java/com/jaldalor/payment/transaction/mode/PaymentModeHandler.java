package com.jaldalor.payment.transaction.mode;

import com.jaldalor.payment.transaction.BaseListener;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;

public interface PaymentModeHandler extends BaseListener {
    
    /**
     * Two request forms: a PIN with a PinListener for entry, or an online PIN with a signature
     * flag.
     */
    public void requestMode(ModeRequest req, String pin, PaymentFailure failure, PinListener listener);
    
    public void requestMode(ModeRequest req, String onlinePin, boolean signatureRequired);

    public void onStateChanged(ModeState state);
   
    public void onDeclined(ModeDeclineReason reason);
    
    public void resume();
    
    public void stop();
    
    public void reset();
    
    /**
     * Redeclares onFinish from BaseListener without changing its signature.
     */
    @Override
    public void onFinish();
    
    public void cancel();
}
