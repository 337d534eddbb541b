/*
 * Extends the conflict record with a selected key and a raw value map, both null until their
 * setters run. The map has no type parameters, so its entries come back as Object. The selected
 * key has a setter but no getter.
 */
package com.jaldalor.wallet.user.client.conflict;

import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;

import java.util.Map;

public class ConflictItemWithValues extends ConflictItem
{
  private String selectedKey = null;
  private Map valueMap = null;
  
  public ConflictItemWithValues(String message, ManagedItem item, ResourceResult[] resources, ConflictType conflictType, int code)
  {
    super(message, item, resources, conflictType, code);
  }

  public void setSelectedKey(String selectedKey)
  {
    this.selectedKey = selectedKey;
  }

  public void setValueMap(Map valueMap)
  {
    this.valueMap = valueMap;
  }
  
  public Map getValueMap() {
    return this.valueMap;
  }
}
