package com.jaldalor.wallet.user.client.values;

/**
 * Value object containing a double
 *
 */
public class DoubleValue extends Value {
    /**
     *Double value
     */
    private double value;

    /**
     * Constructor to create a new value
     * @param value double
     */
    public DoubleValue(double value) {
        // Primitive double, so never null; DoubleBoxValue is the variant that can carry null.
        this.value = value;
    }

    /**
     * Get the double
     * @return double
     */
    public double getValue() {
        return value;
    }
}
