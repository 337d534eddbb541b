/*
 * Joins ItemStore, ItemService and ItemSyncer into one type for implementers.
 */
package com.jaldalor.wallet.user.client.items.cache;

public interface ItemCache extends ItemStore, ItemService, ItemSyncer {
}
