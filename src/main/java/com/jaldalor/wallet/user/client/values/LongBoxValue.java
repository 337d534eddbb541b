package com.jaldalor.wallet.user.client.values;

/**
 * Value object containing an Long
 *
 */
public class LongBoxValue extends Value {
    /**
     * Long value
     */
    private Long value;

    /**
     * Constructor to create a new value
     * @param value Long
     */
    public LongBoxValue(Long value) {
        // Unlike LongValue, this holds a Long, so getValue may return null.
        this.value = value;
    }

    /**
     * Get the long value
     * @return Long
     */
    public Long getValue()  {
        return value;
    }
}
