/*
 * Holds an UploadTask with a conflict-ignore flag and a user-notification flag.
 */
package com.jaldalor.wallet.user.client.sync2;

class SyncOptions
{
    final UploadTask change;
    private boolean ignoreConflict;
    boolean notifyUser;
    
    /**
     * This constructor always leaves notifyUser false.
     */
    public SyncOptions(final UploadTask change, final boolean ignoreConflict) {
        super();
        this.change = change;
        this.ignoreConflict = false;
        this.notifyUser = false;
        this.ignoreConflict = ignoreConflict;
        this.notifyUser = false;
    }
    
    /**
     * Sets both flags from the arguments, unlike the two-argument constructor.
     */
    public SyncOptions(final UploadTask change, final boolean ignoreConflict, final boolean notifyUser) {
        super();
        this.change = change;
        this.ignoreConflict = false;
        this.notifyUser = false;
        this.ignoreConflict = ignoreConflict;
        this.notifyUser = notifyUser;
    }
    
    public boolean isIgnoreConflict() {
        return this.ignoreConflict;
    }
    
    public boolean getNotifyUser() {
        return this.notifyUser;
    }
}
