package com.jaldalor.payment.transaction;

public interface StateListener extends BaseListener {
    
    /**
     * Signals only that the state changed; no new state value is passed.
     */
    public void onStateChanged();
}
