/*
 * Read-side contract for navigation items: fetch a resource by id, fetch one item or all of them,
 * register or remove change observers, and wipe every item. NavigationItemManager implements it
 * through NavigationItemRepository.
 */
package com.jaldalor.wallet.user.client.navigation.item.sync;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;

import java.util.List;
import java.util.Observer;

public abstract interface NavigationItemAccessor
{
  public abstract ResourceResult getResourceInfo(BasicNavigationItem resourceId);
  
  public abstract NavigationItem getNavigationItemBase(String navigationItemId);
  
  public abstract List getNavigationItemBases();
  
  public abstract void removeObserver(Observer observer);
  
  public abstract void addObserver(Observer observer);
  
  public abstract void clearAll() throws WalletException;
}
