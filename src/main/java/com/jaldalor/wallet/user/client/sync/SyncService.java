package com.jaldalor.wallet.user.client.sync;

/**
 * Facade for accessing the synchronization service.
 */
public interface SyncService {

    /**
     * Registers an event with the sync service.
     * <p>
     * The event carries one of {@link SyncOutcome}.
     * </p>
     *
     * @param event the event that just occurred
     */
    void enqueue(SyncEvent event);

    /**
     * Requests synchronization for a specific synchronization type.
     *
     * @param type the synchronization type
     */
    void request(SyncType type);

    /**
     * Cancels a pending request for a specific synchronization type.
     *
     * @param type the synchronization type to cancel
     */
    void cancel(SyncType type);

    /**
     * Indicates if synchronization is halted, after conflicts or a halt request, until an
     * override request lifts it.
     *
     * @return true if synchronization is halted, false otherwise
     */
    boolean isHalted();

    /**
     * Indicates if the synchronization type was requested.
     *
     * @param type synchronization type to be checked
     * @return true if {@code type} requested, false otherwise
     */
    boolean isRequested(SyncType type);

    /**
     * Waits for synchronization to finish, and an interrupt of the waiting thread surfaces as
     * InterruptedException. It is a blocking call, so keep it off the UI thread.
     */
    void waitForCompletion() throws InterruptedException;

}
