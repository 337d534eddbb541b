package com.jaldalor.wallet.user.client.values;

/**
 * Value object containing a Double
 *
 */
public class DoubleBoxValue extends Value {
    /**
     *Double value
     */
    private Double value;

    /**
     * Constructor to create a new value
     * @param value Double
     */
    public DoubleBoxValue(Double value) {
        // Unlike DoubleValue, this holds a Double, so getValue may return null.
        this.value = value;
    }

    /**
     * Get the Double
     * @return Double
     */
    public Double getValue() {
        return value;
    }
}
