package com.jaldalor.wallet.user.client;

/*
 * Define different types of app events that are interesting in different
 * states of the app life cycle 
 */
public enum EventType {
    /**
     * Carried by Event.getType(); the meaning of Event.getData() depends on it.
     */
    TRANSACTION_DETECTED,
    NO_TRANSACTION_DETECTED,
    TRANSACTION_DETECTED_NO_ITEM,
    CONTEXT_PAUSED,
    CONTEXT_SAVED
}
