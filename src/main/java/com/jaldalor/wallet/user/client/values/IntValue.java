package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;

/**
 * Not a Value subclass; it serves as the key type of ResultEntry and may hold null.
 */
public class IntValue implements Serializable {
    /**
     *Integer value
     */
    private Integer value;

    /**
     * Constructor to create a new value
     * @param value Integer
     */
    public IntValue(Integer value) {
        this.value = value;
    }

    /**
     * Get the integer
     * @return integer
     */
    public Integer getValue() {
        return value;
    }
}
