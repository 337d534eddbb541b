package com.jaldalor.wallet.user.client.values;

/**
 * Value object containing a complex object
 *
 */
public class ObjectValue extends Value {

    /**
     * ResultEntry
     */
    private ResultEntry value = null;

    /**
     * Constructor to create a new value
     * @param value ResultEntry
     */
    public ObjectValue(ResultEntry value) {
        // Null is accepted here and getValue returns it unchanged.
        this.value = value;
    }

    /**
     * Get the ResultEntry
     * @return ResultEntry
     */
    public ResultEntry getValue() {
        return value;
    }
}
