package com.jaldalor.payment.model;

/**
 * States of a pin verification result.
 */
public enum PinResult {
    /**
     * Constant order fixes the values of ordinal() and compareTo.
     */
    PASSCODE_CORRECT,
    PASSCODE_INCORRECT,
    PASSCODE_INCORRECT_AND_BLOCKED,
    PASSCODE_BLOCKED
}
