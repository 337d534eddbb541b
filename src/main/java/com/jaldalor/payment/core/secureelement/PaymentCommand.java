/*
 * Names the nine kinds of payment command, from CHANGE_PIN to PERFORM_COUNTER_RESET.
 */
package com.jaldalor.payment.core.secureelement;

public enum PaymentCommand
{
    CHANGE_PIN,
    START_PAYMENT,
    SET_PAYMENT_MODE,
    CHANGE_SETTINGS,
    GET_CARD_DETAILS,
    GET_TRANSACTIONS,
    GET_ISSUER_INFORMATION,
    PERFORM_ISSUER_UPDATE,
    PERFORM_COUNTER_RESET
}
