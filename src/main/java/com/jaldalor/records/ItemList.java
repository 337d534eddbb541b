/*
 * Wraps a caller-supplied List, rejecting null at construction and returning the same list
 * instance.
 */
package com.jaldalor.records;

import java.util.List;

public class ItemList {
    private List items;

    public ItemList(final List items) {
        if(items == null) {
            throw new NullPointerException("data");
        }
        this.items = items;
    }

    public List getItems() {
        return items;
    }
}
