package com.jaldalor.wallet.user.client.sync;

import com.jaldalor.wallet.user.client.j.request.Request;

import java.util.Observer;

/**
 * Observers receive Request values. SyncNotificationBar reads EmptyRequest as outdated,
 * ValueRequest as a running SyncType and KeyRequest as a finished SyncOutcome.
 */
public interface SyncObservable {

    /**
     * Enables a certain type of synchronization
     * @param type type
     * @param enabled true to enable, false to disable
     */
    void setTypeActive(SyncType type, boolean enabled);

    /**
     * Enables synchronization for this client instance
     * @param enabled true to enable, false to disable
     */
    void setActive(boolean enabled);

    /**
     * Add observer
     * @param o observer
     */
    void addObserver(Observer o);

    /**
     * Halts the synchronization until an override request lifts it
     */
    void halt();

    /**
     * Stops the synchronization
     */
    void stop();

    /**
     * Delete an observer
     * @param o observer
     */
    void deleteObserver(Observer o);

    /**
     * Get the current synchronization status
     * @return request
     */
    Request getStatus();
}
