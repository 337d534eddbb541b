/*
 * Holds one String as a serializable Value. A null string is stored and returned unchanged.
 */
package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;

public class StringValue extends Value implements Serializable {
	
    private String value;
    public StringValue(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
