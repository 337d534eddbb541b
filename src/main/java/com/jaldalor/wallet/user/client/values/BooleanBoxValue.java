package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;

/**
 * Value object containing a Boolean
 *
 */
public class BooleanBoxValue extends Value implements Serializable {


    /**
     * Boolean value
     */
    private Boolean value;

    /**
     * Constructor to create a new value
     * @param value a Boolean
     */
    public BooleanBoxValue(Boolean value) {
        // Unlike BooleanValue, this holds a Boolean, so callers of getValue must handle null.
        this.value = value;
    }

    /**
     * Get the boolean value
     * @return Boolean (true, false or null)
     */
    public Boolean getValue() {
        return value;
    }
}
