/*
 * Transaction kinds: purchase, purchase with cashback, refund, or UNKNOWN.
 */
package com.jaldalor.payment.model;

public enum  TransactionType {
    PURCHASE,
    PURCHASE_WITH_CASHBACK,
    REFUND,
    UNKNOWN
}
