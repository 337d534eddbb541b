/*
 * Gives the string cache the text for a server-managed item with no cached resource id and no
 * manipulation. The only text it offers is the fallback, localized from the properties of the
 * item's ServerItemConfig.
 */
package com.jaldalor.wallet.user.client.items.sm.base;

import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;
import com.jaldalor.wallet.user.client.util.AppUtils;

class ServerItemFields implements StringManipulator
{
  final ServerWalletItem item;
  
  ServerItemFields(ServerWalletItem item)
  {
    this.item=item;
  }
  
  @Override
  public CachedResourceId getResourceId()
  {
    return null;
  }

  
  @Override
  public String manipulate(String value)
  {
    return value;
  }
  
  @Override
  public String getFallbackString()
  {
    // Casts the item data, so the bound item's data must be a ServerItemConfig.
    return AppUtils.getLocalizedString(((ServerItemConfig)item.getData()).getProperties());
  }
  
  @Override
  public boolean requiresManipulation()
  {
    return false;
  }
}
