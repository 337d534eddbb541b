/*
 * Holds an inclusive byte-length range and checks arrays against it.
 */
package com.jaldalor.payment.model;

public class CardDetails {
    private int minLength =-1;
    private int maxLength =-1;

    public CardDetails(int minLength, int maxLength) {
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    /**
     * Null fails the check. With min 4 and max 8, a 4-byte or an 8-byte array passes, and a 9-byte
     * array fails.
     */
    public boolean isValid(byte[] cardDetails) {
        return cardDetails != null && cardDetails.length >= minLength && cardDetails.length <= maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
