/*
 * Wraps a NamedAttributes as a serializable Value. A null wrapped object is stored and returned as
 * given.
 */
package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;

public class NamedAttributesValue extends Value implements Serializable {
    private NamedAttributes value = null;

    public NamedAttributesValue(NamedAttributes value) {
        this.value = value;
    }

    public NamedAttributes getValue() {
        return value;
    }
}
