package com.jaldalor.payment.timeout;

/**
 * Enum to define all timeout types that can occur
 *
 */
public enum TimeoutType{
    /**
     * One constant per reset timer kind; nothing here depends on their order.
     */
    CVM_RESET_TIMEOUT,
    ACK_RESET_TIMEOUT,
    DUAL_TAP_RESET_TIMEOUT
}
