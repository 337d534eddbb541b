package com.jaldalor.wallet.user.client;

/*
 * Enum for item client states
 */
public enum SyncState {
    /** Freshly created new items */
    NEW,
    /** Items to be transmitted */
    NEW_SYNC_PROGRESS,
    /** Items currently in editing state */
    NEW_EDITING,
    /** Items with no modification (local) */
    UP_TO_DATE,
    /** Items with no modification in sync process */
    UP_TO_DATE_SYNC_PROGRESS,
    /** Unchanged items in editing mode */
    UP_TO_DATE_EDITING,
    /** Modified items */
    MODIFIED,
    /** Modified items in editing process */
    MODIFIED_EDITING,
    /** Modified items to be transmitted */
    MODIFIED_SYNC_PROGRESS,
    /** Items to be deleted from server */
    DELETED,
    /** Items to be deleted but currently in editing process */
    DELETED_EDITING,
    /** Items to be deleted but in sync process */
    DELETED_SYNC_PROGRESS
}
