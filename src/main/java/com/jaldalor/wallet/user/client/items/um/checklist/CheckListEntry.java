/*
 * Base for check list entries: holds an id and a renamable name, and leaves the entry type to
 * subclasses. Two entries are equal only when they have the exact same runtime class, equal ids
 * and equal names, with null matching only null.
 */
package com.jaldalor.wallet.user.client.items.um.checklist;

import java.io.Serializable;

public abstract class CheckListEntry implements Serializable {

    private String id = null;
    private String name = null;

    public CheckListEntry(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract CheckListEntryType getType();

    @Override
    public boolean equals(Object entry) {
        boolean equals = true;
        if (entry == this) {
            return equals;
        }

        boolean nullEntry = entry == null;
        boolean classesEqual = nullEntry || entry.getClass() == this.getClass();

        if (nullEntry || !classesEqual) {
            equals = false;
        } else {
            CheckListEntry castedEntry = (CheckListEntry) entry;
            if (getId() == null ? castedEntry.getId() != null : !this.id.equals(castedEntry.getId())) {
                equals = false;
            } else {
                equals = getName() == null ? castedEntry.getName() == null : this.name.equals(castedEntry.getName());
            }
        }

        return equals;
    }

    /**
     * Computes (31 + idHash) * 31 + nameHash, with null counting as 0, so a null id and null name
     * give 961. The name is part of the hash, so renaming an entry changes its hash code while it
     * sits in a hash-based collection.
     */
    @Override
    public int hashCode() {

        int result = 1;
        result *= 31;
        result += (this.id == null ? 0 : this.id.hashCode());
        result *= 31;
        result += this.name == null ? 0 : this.name.hashCode();
        return result;
    }
}
