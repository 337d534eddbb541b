package com.jaldalor.wallet.user.client.sync;

/**
 * No method declares a checked exception, so implementations report failures with the unchecked
 * parent-package ClientException.
 */
public interface SyncStatusStore {

    /**
     * Retrieves the current state of a particular synchronization type.
     *
     * @param type synchronization type
     * @return the current state
     * @throws com.jaldalor.wallet.user.client.ClientException thrown by implementation in case of error
     */
    SyncState getState(SyncType type);

    /**
     * Sets UP_TO_DATE to all synchronization types.
     *
     * @throws com.jaldalor.wallet.user.client.ClientException thrown by implementation
     */
    void resetAll();

    /**
     * Updates the state of a particular synchronization type.
     *
     * @param type synchronization type to be updated
     * @param state new state
     * @throws com.jaldalor.wallet.user.client.ClientException thrown by implementation
     */
    void setState(SyncType type, SyncState state);
}
