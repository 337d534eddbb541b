/*
 * Sync-side contract: list per-item revision and resource checks, lock an item with lockItem, then
 * apply the server's result for it with applyUpdate.
 */
package com.jaldalor.wallet.user.client.navigation.item.sync;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.j.item.WalletItem;

import java.util.List;

public abstract interface NavigationItemSynchronizer
{
  public abstract List listItemInfos() throws WalletException;
  
  public abstract void applyUpdate(WalletItem updateResult) throws WalletException;
  
  public abstract boolean lockItem(String navigationItemId);
}
