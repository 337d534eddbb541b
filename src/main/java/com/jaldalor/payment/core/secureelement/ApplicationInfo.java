package com.jaldalor.payment.core.secureelement;

import com.jaldalor.payment.core.selector.impl.SelectorMode;

import java.util.Set;

/**
 * Pairs an application's SelectorMode with its capability set. Only the mode has a getter.
 */
public class ApplicationInfo {
    private SelectorMode appId;
    private Set capabilities;

    public ApplicationInfo(SelectorMode appId, Set capabilities) {
        this.appId = appId;
        this.capabilities = capabilities;
    }

    public SelectorMode getAppId() {
        return appId;
    }
}
