package com.jaldalor.payment.transaction;

public interface ValueListener {
    /**
     * proceed may throw GatewayException; abort cannot.
     */
    public void proceed(Object value) throws GatewayException;
    public void abort();
}
