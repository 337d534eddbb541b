/*
 * Twelve card states, from VALID to states that block the card or require an action such as
 * setting or changing the PIN.
 */
package com.jaldalor.payment.model;

public enum CardState {
    VALID,
    AUTHENTICATION_REQUIRED,
    USER_PRESENCE_REQUIRED,
    PERMANENTLY_BLOCKED,
    PERMANENTLY_BLOCKED_ISSUER_APPROVAL,
    ISSUER_APPROVAL_REQUIRED,
    CHANGE_PIN_REQUIRED,
    PIN_BLOCKED,
    BLOCKED,
    LOST_AND_STOLEN_COUNTER_RESET_REQUIRED,
    NOT_INITIALIZED,
    SET_PIN_REQUIRED,
}
