package com.jaldalor.wallet.user.client.items.sm.payment;

/**
 * Outcome of a purchase, including whether cashback applied or it was refunded.
 */
public enum PurchaseStatus {

    /**
     * Purchase without cashback
     */
    PURCHASED,

    /**
     * Purchase with cashback
     */
    PURCHASED_WITH_CASHBACK,

    /**
     * Indicates that refund was performed
     */
    REFUNDED,

    /**
     * Undefined purchase status
     */
    UNKNOWN
}
