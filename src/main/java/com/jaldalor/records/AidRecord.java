/*
 * Holds one application id with its name, type byte, description and an optional map, checked once
 * in the constructor and then exposed only through getters. The shorter constructor delegates with
 * a null map. The constructor rejects a null id, an id length outside 5 to 16 bytes, and a map
 * holding null keys or values. The array and map are stored and returned as given, without a copy,
 * so later changes by the caller show through.
 */
package com.jaldalor.records;

import java.util.Map;

/**
 * AidRecord holds an application id together with its describing data.
 */
public class AidRecord {

    private byte[] aid;
    private String name;
    private byte type;
    private String description;
    private Map optionalData;

    public AidRecord(final byte[] aid, final String name, final byte type, final String description) {
        this(aid, name, type, description, null);
    }

    public AidRecord(final byte[] aid, final String name, final byte type, final String description,
                     final Map optionalData) {
        if (aid == null) {
            throw new NullPointerException("Aid must not be null.");
        }

        // The bounds are inclusive: a 5-byte or 16-byte id passes, while 4 or 17 bytes throws
        // IllegalArgumentException.
        if (aid.length < 5 || aid.length > 16) {
            throw new IllegalArgumentException("Aid length must be empty " +
                    "between 5 and 16 bytes.");
        }

        // A null map is allowed and skips both null checks.
        if (optionalData != null && optionalData.containsKey(null)) {
            throw new IllegalArgumentException("optionalData must not contain " +
                    "null keys.");
        }

        if (optionalData != null && optionalData.containsValue(null)) {
            throw new IllegalArgumentException("optionalData must not contain " +
                    "null values.");
        }

        this.aid = aid;
        this.name = name;
        this.type = type;
        this.description = description;
        this.optionalData = optionalData;
    }

    // Getters.

    public byte[] getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public byte getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public Map getOptionalData() {
        return optionalData;
    }
}
