/*
 * Pairs a status code with PaymentExtras details for its owning card object. The constructor
 * accepts only status 0, 1 or 2 and throws IllegalArgumentException for anything else, for example
 * -1 or 3.
 */
package com.jaldalor.cdi;

import com.jaldalor.payment.model.PaymentExtras;

class ProcessingResult {

    private int status;
    private PaymentExtras details;
    final VisaPaymentCard owner;

    public ProcessingResult(VisaPaymentCard owner, int status, PaymentExtras details) {
        this.owner = owner;
        this.status = 0;
        if ((status < 0) || (status > 2))
            throw new IllegalArgumentException(String.format("status: %d", new Object[]{status}));

        this.status = status;
        this.details = details;
    }

    public int getStatus() {
        return status;
    }

    public PaymentExtras getDetails() {
        return details;
    }
}
