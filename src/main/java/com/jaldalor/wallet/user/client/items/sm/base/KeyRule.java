package com.jaldalor.wallet.user.client.items.sm.base;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * Rule that is true if the given key is activated.
 * 
 */
public class KeyRule extends AvailabilityRule 
{
  byte[] key=null;
  
  /**
   * Create a new rule that check of the given key is activated
   * @param key key to check
   */
	public KeyRule(byte[] key)
	{
	  // A null key is not rejected here. It is passed unchanged to the shell manager check.
	  this.key=key;
	}
	
	@Override
	public boolean isAvailable(Context c) 
	  throws WalletException
	{
	  if (c == null)
		throw new NullPointerException("context");
	  
	  return WalletApplication.getShellManager(c).isSEApplicationAvailable(key);
	}
}
