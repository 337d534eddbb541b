/*
 * Request holding a SyncOutcome key and an optional SyncType value; the one-argument constructor
 * leaves the value null.
 */
package com.jaldalor.wallet.user.client.j.request;

import com.jaldalor.wallet.user.client.sync.SyncOutcome;
import com.jaldalor.wallet.user.client.sync.SyncType;

public class KeyRequest extends Request {

    private SyncOutcome key = null;
    private SyncType value = null;

    public KeyRequest(SyncOutcome key) {
        this.key = key;
    }

    public KeyRequest(SyncOutcome key, SyncType value) {
        // Delegates so that the key is assigned in one constructor only.
        this(key);
        this.value = value;
    }

    public SyncOutcome getKey() {
        return this.key;
    }

}
