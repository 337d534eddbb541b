/*
 * Holds a server id and a local id for one item; only the server id can change after construction.
 */
package com.jaldalor.wallet.user.client;

public class ItemId {
    private String serverId = null;
    private String localId = null;

    public ItemId(String serverId, String localId) {
        this.serverId = serverId;
        this.localId = localId;
    }

    public String getServerId() {
        return serverId;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getLocalId() {
        return localId;
    }

    /**
     * A missing id prints as "not set", so new ItemId(null, "a1") gives "Local: a1 Server: not
     * set".
     */
    @Override
    public String toString(){
        return "Local: "+(localId != null?localId:"not set")+" Server: "+(serverId != null?serverId:"not set");
    }
}
