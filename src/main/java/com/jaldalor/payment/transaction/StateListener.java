package com.jaldalor.payment.transaction;

public interface StateListener extends BaseListener {
    
    /**
     * Signals that the verified state ended, so the shown details go; no new state value is passed.
     */
    public void onCompleted();
}
