package com.jaldalor.wallet.user.client.sync;

/**
 * Represents a synchronization event to be enqueued at the
 * {@link SyncService} for further processing.
 * <p>
 * This event expresses the result of the synchronization process, optionally for a specific synchronization type.
 * </p>
 */
public class SyncEvent {

    private SyncOutcome outcome;
    private SyncType syncType;

    /**
     * syncType stays null with this constructor, so getSyncType callers must handle events that
     * are not tied to one type.
     */
    public SyncEvent(SyncOutcome outcome) {
        this.outcome = outcome;
    }

    public SyncEvent(SyncOutcome outcome, SyncType syncType) {
        this(outcome);
        this.syncType = syncType;
    }

    public SyncOutcome getOutcome() {
        return outcome;
    }

    public SyncType getSyncType() {
        return syncType;
    }

}
