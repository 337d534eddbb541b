/*
 * Card conditions that PaymentCard.handleCardStatus maps one to one onto CardState values, with a
 * case for each constant.
 */
package com.jaldalor.e.a.payment;

public enum CardStatus
{
    VALID,
    AUTHENTICATION_REQUIRED,
    USER_PRESENCE_REQUIRED,
    PERMANENTLY_BLOCKED,
    PERMANENTLY_BLOCKED_CHANGEABLE,
    ISSUER_APPROVAL_REQUIRED,
    CHANGE_PASSCODE_REQUIRED,
    PASSCODE_BLOCKED,
    BLOCKED,
    LOST_AND_STOLEN_COUNTER_RESET_REQUIRED,
    SET_PASSCODE_REQUIRED
}
