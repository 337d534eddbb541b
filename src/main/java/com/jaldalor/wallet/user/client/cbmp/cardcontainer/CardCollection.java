/*
 * Declares a contract for a set of cards: listing and counting them, refreshing, removing one by
 * string, looking up a card's resource by identifier, and registering java.util.Observer
 * listeners.
 */
package com.jaldalor.wallet.user.client.cbmp.cardcontainer;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cbmp.cardrequest.CardIdentifier;
import com.jaldalor.wallet.user.client.image.ResourceResult;

import java.util.List;
import java.util.Observer;

public interface CardCollection {
  /**
   * Returns a raw List, so its elements come back as Object.
   */
  public List getCards() throws WalletException;
  public int getCount();
  public int getTotal();
  public void refresh() throws WalletException;
  public boolean removeCard(String card) throws WalletException;
  public void addObserver(Observer observer);
  public void removeObserver(Observer observer);
  public ResourceResult getCard(CardIdentifier cardIdentifier);
}
