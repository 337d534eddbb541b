/*
 * Holds one item's ids, its sync state and its server revision; the fields start as null or 0 and
 * are set only through setters.
 */
package com.jaldalor.wallet.user.client;

/*
 * Wallet object that holds a states of a client item
 * that has been synced (or not) with the server.
 */
public class SyncItem {
    
    private ItemId itemId = null;
    private SyncState syncState = null;
    private int serverRevision = 0;
    
    public ItemId getItemId() {
        return itemId;
    }
    public void setServerRevision(int serverRevision) {
        this.serverRevision = serverRevision;
    }
    public void setItemId(ItemId itemId) {
        this.itemId = itemId;
    }
    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }
    public SyncState getSyncState() {
        return syncState;
    }
    public int getServerRevision() {
        return serverRevision;
    }
    
    @Override
    public String toString(){
        // Each value goes on its own line, ending with the platform line separator; with no ItemId
        // both ids print as empty text.
        StringBuilder builder = new StringBuilder();
        String newline = System.getProperty("line.separator");
        
        // An ItemId whose server id is null prints " Server Id: null" here, unlike
        // ItemId.toString, which prints "not set".
        return builder.append(" Local Id: "+(getItemId() == null?"":getItemId().getLocalId())+newline).append(" Server Id: "+(getItemId() == null?"":getItemId().getServerId())+newline).append(" Server Revision: "+serverRevision+newline).append(" Sync State: "+syncState.toString()+newline).toString();
    }
}
