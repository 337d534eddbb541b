/*
 * Pairs a TransactionOutcome with its PaymentExtras. Neither field can be replaced after
 * construction, and both are stored without null checks.
 */
package com.jaldalor.payment.model;

public class PaymentResult {
    private TransactionOutcome outcome;
    private PaymentExtras extras;

    public PaymentResult(TransactionOutcome outcome, PaymentExtras extras) {
        this.outcome = outcome;
        this.extras = extras;
    }

    public TransactionOutcome getOutcome() {
        return outcome;
    }

    public PaymentExtras getExtras() {
        return extras;
    }
}
