package com.jaldalor.wallet.user.client.daos;

import com.jaldalor.wallet.user.client.SyncItem;

/**
 * The ClientItemField class links a SyncItem to a localized value.
 */
public class ClientItemField {
  /**
   * The item linked to the localized value.
   */
  private SyncItem item = null;
  /**
   * The localized value linked to the item.
   */
  private LocalizedValue value = null;

  /**
   * The constructor of the ClientItemField class expects an item and its localized value.
   *
   * @param item  The item linked to the localized value.
   * @param value The localized value linked to the item.
   */
  public ClientItemField(SyncItem item, LocalizedValue value) {
    // Neither argument is checked, so the getters return null whenever null was passed in.
    this.item = item;
    this.value = value;
  }

  /**
   * Get the item linked to the localized value.
   */
  public SyncItem getItem() {
    return item;
  }

  /**
   * Get the localized value linked to the item.
   */
  public LocalizedValue getValue() {
    return value;
  }
}
