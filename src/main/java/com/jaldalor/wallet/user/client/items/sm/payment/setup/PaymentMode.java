/*
 * The two payment modes the mode dialog can select and report.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.setup;

/**
 * Payment way.
 */
public enum PaymentMode {

    MANUAL,

    AUTOMATIC
}
