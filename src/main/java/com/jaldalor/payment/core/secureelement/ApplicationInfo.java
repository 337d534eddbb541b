package com.jaldalor.payment.core.secureelement;

import com.jaldalor.payment.selector.impl.PaymentMode;

import java.util.Set;

/**
 * Pairs an application's PaymentMode with its capability set. Only the mode has a getter.
 */
public class ApplicationInfo {
    private PaymentMode appId;
    private Set capabilities;

    public ApplicationInfo(PaymentMode appId, Set capabilities) {
        this.appId = appId;
        this.capabilities = capabilities;
    }

    public PaymentMode getMode() {
        return appId;
    }
}
