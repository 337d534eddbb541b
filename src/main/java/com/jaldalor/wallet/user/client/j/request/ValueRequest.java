/*
 * Request carrying a single SyncType value, which the constructor stores without a null check.
 */
package com.jaldalor.wallet.user.client.j.request;

import com.jaldalor.wallet.user.client.sync.SyncType;

public class ValueRequest extends Request {

    private SyncType value = null;

    public ValueRequest(SyncType value) {
        this.value = value;
    }

    public SyncType getValue() {
        return this.value;
    }

}
