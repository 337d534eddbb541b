package com.jaldalor.payment.selector.impl;

/**
 * Defines operation mode of the Payment Selector with regard to the
 * configuration of the PPSE.
 */
public enum PaymentMode {
    /**
     * Reordering these constants changes the values ordinal() returns for them.
     */
    AUTOMATIC, MANUAL
}
