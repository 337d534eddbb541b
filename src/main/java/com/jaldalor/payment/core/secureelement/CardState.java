/*
 * States a payment application can be in, as returned by CardAccess.getOperations.
 */
package com.jaldalor.payment.core.secureelement;

public enum  CardState {
    READY,
    PIN_BLOCKED,
    APPLICATION_BLOCKED,
    ISSUER_UPDATE_REQUIRED,
    COUNTER_RESET_REQUIRED,
    NOT_INITIALIZED
}
