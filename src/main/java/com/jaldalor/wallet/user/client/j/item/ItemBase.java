/*
 * Holds the state shared by list items: a name, an ItemStatus, a sort order and three untyped
 * lists. Options arrive only through the four-argument constructor, while labels and actions are
 * attached later through their setters. Every getter returns the stored reference as it is, so
 * callers see the same list objects that were passed in.
 */
package com.jaldalor.wallet.user.client.j.item;

import java.util.List;

public abstract class ItemBase {

    private String name = null;
    /**
     * Stays -1 unless the four-argument constructor sets it.
     */
    private int sortOrder = -1;
    private List options = null;
    private List labels = null;
    private List actions = null;
    private ItemStatus status = null;

    /**
     * Leaves the sort order at -1 and options, labels and actions null.
     */
    public ItemBase(String name, ItemStatus status) {
        this.name = name;
        this.status = status;
    }

    public ItemBase(String name, ItemStatus status, int sortOrder, List options) {
        this.name = name;
        this.sortOrder = sortOrder;
        this.options = options;
        this.status = status;
    }

    public void setLabels(List labels) {
        this.labels = labels;
    }

    public String getName() {
        return this.name;
    }

    public void setActions(List actions) {
        this.actions = actions;
    }

    public ItemStatus getStatus() {
        return this.status;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public List getOptions() {
        return this.options;
    }

    public List getLabels() {
        return this.labels;
    }

    public List getActions() {
        return this.actions;
    }

}
