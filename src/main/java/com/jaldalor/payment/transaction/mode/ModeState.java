/*
 * Progress states a mode request reports through PaymentModeHandler.onStateChanged.
 */
package com.jaldalor.payment.transaction.mode;

public enum ModeState {
    CONNECTING,
    UPDATING,
    RETRIED,
    PREPARING;
}
