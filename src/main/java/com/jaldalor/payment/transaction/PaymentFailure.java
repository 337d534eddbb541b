package com.jaldalor.payment.transaction;

/**
 * What a PIN prompt shows: the PIN length bounds and the tries left. The security word and the
 * retry flag come along for the prompt as well.
 */
public class PaymentFailure {
    private int minLength;
    private int maxLength;
    private int remainingTries;
    private String securityWord;
    private boolean retry;

    public PaymentFailure(int minLength, int maxLength, int remainingTries, String securityWord, boolean retry) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.remainingTries = remainingTries;
        this.securityWord = securityWord;
        this.retry = retry;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getRemainingTries() {
        return remainingTries;
    }

    public String getSecurityWord() {
        return securityWord;
    }

    /**
     * @return true when the PIN is asked again after a wrong entry
     */
    public boolean isRetry() {
        return retry;
    }
}
