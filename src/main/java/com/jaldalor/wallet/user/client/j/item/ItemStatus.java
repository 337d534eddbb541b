/*
 * Four lifecycle states an item holds in its base status field.
 */
package com.jaldalor.wallet.user.client.j.item;

public enum ItemStatus {
    NEW,
    UPDATE,
    DELETE,
    FAILED
}
