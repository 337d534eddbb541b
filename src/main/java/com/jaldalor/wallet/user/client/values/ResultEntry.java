package com.jaldalor.wallet.user.client.values;

import java.io.Serializable;
import java.util.Map;

/**
 * ResultEntry which contains the key and attributes of the object
 *
 */
public class ResultEntry implements Serializable {
    /**
     * Key of the object
     */
    private IntValue key;
    /**
     * Attributes of the object
     */
    private Map attributes;

    /**
     * Constructor to create the entry based on an key and attributes Map
     * @param key object
     * @param attributes Map
     */
    public ResultEntry(IntValue key, Map attributes) {
        // Both references are stored as given; the map is shared with the caller, not copied.
        this.key = key;
        // Serializing this entry also serializes the map, so its keys and values must be
        // serializable too.
        this.attributes = attributes;
    }

    /**
     * Get the key
     * @return key of the object
     */
    public IntValue getName() {
        return key;
    }

    /**
     * Get the Map with attributes
     * @return Map with attributes
     */
    public Map getAttributes() {
        return attributes;
    }
}
