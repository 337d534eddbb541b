package com.jaldalor.wallet.user.client.sync;

/**
 * Indicates the outcome of a synchronization processing event.
 */
public enum SyncOutcome {
    /**
     * Synchronization event indicating invalid supplied credentials.
     */
    INVALID_CREDENTIALS,
    /**
     * Synchronization event indicating that the network is not valid.
     */
    NO_VALID_NETWORK,
    /**
     * The synchronization has resulted in conflicts.
     */
    CONFLICTS,
    /**
     * Synchronization event indicating a cancelation.
     */
    CANCELED,
    /**
     * Synchronization event indicating concurrency.
     */
    CONCURRENCY,
    /**
     * Synchronization event indicating a server error (for an unknown reason or general server error)
     */
    OTHER,
    /**
     * Indicates that the synchronization has been successfully completed.
     */
    SUCCESS;

}
