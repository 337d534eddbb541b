/*
 * Declares storage that sets and returns a single ItemList.
 */
package com.jaldalor.records;

public interface RecordStore {
    void setItems(final ItemList items);
    ItemList getItems();
}
