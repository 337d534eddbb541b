package com.jaldalor.payment.transaction;

public interface ValueListener {
    /**
     * onValue may throw GatewayException; onCleared cannot.
     */
    public void onValue(Object value) throws GatewayException;
    public void onCleared();
}
