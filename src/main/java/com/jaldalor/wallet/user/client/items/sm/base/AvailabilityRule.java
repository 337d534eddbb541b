package com.jaldalor.wallet.user.client.items.sm.base;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;

/**
 * Abstract base class for all availability rules
 *  
 */
public abstract class AvailabilityRule 
{
  /**
   * Check the rule
   * @param c context to use
   * @return truw if the rule is true
   * @throws WalletException 
   */
	public abstract boolean isAvailable(Context c) throws WalletException;
}
