package com.jaldalor.wallet.user.client.sync;

/**
 * Synchronization state.
 */
public enum SyncState {
    /**
     * Indicates that the synchronization has been requested.
     */
    REQUESTED,
    /**
     * Indicates that the synchronization is in progress.
     */
    IN_PROGRESS,
    /**
     * Indicates that the synchronization type is up-to-date.
     */
    UP_TO_DATE,
}
