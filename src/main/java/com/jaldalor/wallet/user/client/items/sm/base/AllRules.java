package com.jaldalor.wallet.user.client.items.sm.base;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;

import java.util.List;

/**
 * Rule that is true if and only if all other rules are true.
 * 
 */
public class AllRules extends AvailabilityRule 
{
	private List rules=null;
	
  /**
   * A rule creater by evaluates to availabe if all other rules evaluate to available
   * @param pRules a list with the rules to evaluate
   */
  public AllRules(List pRules)
	{
		// A null list is rejected here, but an empty list is allowed.
		if (pRules == null)
			throw new NullPointerException("rules");
		
		rules=pRules;
	}
	
	@Override
	public boolean isAvailable(Context c)
	  throws WalletException
	{
		if (c == null)
			throw new NullPointerException("context");
		
		// Evaluation stops at the first unavailable rule, so later rules are not checked. An empty
		// list yields true.
		for (AvailabilityRule rule : (List<AvailabilityRule>) rules)
			if (!rule.isAvailable(c)) return false;
		return true;
	}
}
