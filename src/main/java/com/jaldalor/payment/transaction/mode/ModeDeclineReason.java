/*
 * Decline reasons passed to PaymentModeHandler.onDeclined for a mode request.
 */
package com.jaldalor.payment.transaction.mode;

public enum ModeDeclineReason {
    IU_DECLINED,
    IU_DECLINED_BY_LINKED_ACCOUNT,
    IU_DECLINED_NO_LINKED_ACCOUNT
}
