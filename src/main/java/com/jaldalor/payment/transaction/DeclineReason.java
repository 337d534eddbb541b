/*
 * Values passed to PaymentEventListener.onDeclined to say why a transaction was declined.
 */
package com.jaldalor.payment.transaction;

public enum DeclineReason {
    NO_CONTACTLESS_POS,
    NO_TRANSACTION,
    DECLINED,
    OTHER
}
