/*
 * Declares a contract for managing a card list: reading entries, setting a limit, adding a
 * VirtualCardItem, checking membership by string and clearing all entries.
 */
package com.jaldalor.wallet.user.client.cbmp.cardcontainer;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.j.item.VirtualCardItem;

import java.util.List;

public interface CardListManager {
  public List getEntries() throws WalletException;
  public void setLimit(int memberCount);
  public void addEntry(VirtualCardItem card) throws WalletException;
  public boolean containsEntry(String string) throws WalletException;
  public void clearEntries();
}
