/*
 * Thirteen operation names. OperationKey requires a payment mode alongside MANAGE_PAYMENT_MODE.
 */
package com.jaldalor.payment.model;

public enum  OperationName {
    START_PAYMENT,
    GET_CARD_DETAILS,
    GET_TRANSACTIONS,
    GET_ISSUER_INFO,
    ISSUER_UPDATE,
    ISSUER_UPDATE_TOP_UP,
    ISSUER_UPDATE_BALANCE_ENQUIRY,
    CHANGE_PIN,
    CARD_INIT,
    CHANGE_OPTIONS,
    VERIFY_PIN,
    CONFIRM_AUTOMATIC_PAYMENT,
    MANAGE_PAYMENT_MODE,
}
