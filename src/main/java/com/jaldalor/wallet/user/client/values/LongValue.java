package com.jaldalor.wallet.user.client.values;

/**
 * Value object containing an long
 *
 */
public class LongValue extends Value {
    /**
     * Long value
     */
    private long value;

    /**
     * Constructor to create a new value
     * @param value Long
     */
    public LongValue(long value) {
        // Primitive long, so never null; LongBoxValue is the variant that can carry null.
        this.value = value;
    }

    /**
     * Get the long value
     * @return long
     */
    public long getValue()  {
        return value;
    }
}
