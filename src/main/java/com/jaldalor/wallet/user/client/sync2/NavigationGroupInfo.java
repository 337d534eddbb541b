/*
 * Immutable holder for one navigation group's identifier, name, version, position, description and
 * deletion flag, all set once through the constructor.
 */
package com.jaldalor.wallet.user.client.sync2;

import java.util.UUID;

class NavigationGroupInfo {
    private UUID uuid = null;
    private String name = null;
    private Integer version = null;
    private int position = 0;
    private String description = null;
    private boolean deleted = false;

    public NavigationGroupInfo(UUID uuid, String name, Integer version, int position, String description, boolean deleted) {
        this.uuid = uuid;
        this.name = name;
        this.version = version;
        this.position = position;
        this.description = description;
        this.deleted = deleted;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    /**
     * A null version is reported as 0, so a group built with version null returns 0 rather than
     * throwing on unboxing.
     */
    public int getVersion() {
        return version==null?0:version;
    }

    public String getDescription() {
        return description;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
