/*
 * Holds one conflict record read from the item store: a message, the affected managed item, its
 * resource results, the conflict type and a numeric code. All are set in the constructor, and
 * there are no setters. ConflictDetailsFragment reads the type to choose its fallback texts and
 * passes the whole record on to get the detail list.
 */
package com.jaldalor.wallet.user.client.conflict;

import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;

public class ConflictItem
{
  private String message = null;
  private ManagedItem item = null;
  private ResourceResult[] resources = null;
  private ConflictType conflictType = null;
  private int code = 0;
  
  public ConflictItem(String message, ManagedItem item, ResourceResult[] resources, ConflictType conflictType, int code)
  {
    this.message = message;
    this.item = item;
    this.resources = resources;
    this.conflictType = conflictType;
    this.code = code;
  }

  public ManagedItem getItem()
  {
    return this.item;
  }

  public ResourceResult[] getResources()
  {
    return resources;
  }

  public ConflictType getConflictType()
  {
    return conflictType;
  }

  public String getMessage()
  {
    return this.message;
  }

  public int getCode()
  {
    return this.code;
  }
}
