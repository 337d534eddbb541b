/*
 * Result of a PIN verification: a state that is never null and a retry count.
 */
package com.jaldalor.payment.model;

public class PinVerificationResult {
    private PinResult state;
    private int retryCount;

    public PinVerificationResult(PinResult cardPinVerificationResultState, int retryCount){
        if(cardPinVerificationResultState == null){
            throw new NullPointerException("cardPinVerificationResultState");
        }

        this.state = cardPinVerificationResultState;
        // The retry count is stored without any range check.
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public PinResult getState(){
        return state;
    }
}
