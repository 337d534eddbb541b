/*
 * Kinds of request reported to PaymentModeHandler in its PIN and completion callbacks.
 */
package com.jaldalor.payment.transaction.mode;

public enum ModeRequest {
    UPDATE_REQUEST,
    UNSUSPEND_APPLICATION,
    RESET_PASSCODE,
    
    BALANCE_ENQUIRY,
    BALANCE_ENQUIRY_USING_PARTIAL_AUTH,
    ISSUER_ADVICE_OF_LAST_TRANSACTION,
    TOP_UP,
    UNLOAD,
    CARD_NOT_PRESENT
}
