package com.jaldalor.wallet.user.client.conflict;

/**
 *
 * Enumeration that determines the type of a version conflict.
 *
 */
public enum ConflictType {
    MODIFIED,
    /**
     * For the deleted side, the adapter shows the discarded text instead of a revision number.
     */
    DELETED_ON_SERVER,
    DELETED_ON_CLIENT;
}
