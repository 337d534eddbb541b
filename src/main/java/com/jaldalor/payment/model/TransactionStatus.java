/*
 * Statuses: declined or approved offline, refunded, or sent online.
 */
package com.jaldalor.payment.model;

public enum TransactionStatus {
    DECLINED_OFFLINE,
    REFUNDED,
    SENT_ONLINE,
    APPROVED_OFFLINE
}
