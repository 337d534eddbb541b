package com.jaldalor.wallet.user.client.items.sm.base;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;

import java.util.List;

/**
 * Rule that is true if and only if any other rule is true.
 * 
 */
public class AnyRule extends AvailabilityRule 
{
	private List rules=null;
	
  /**
   * A rule creater by evaluates to availabe if any other rule evaluates to available
   * @param pRules a list with the rules to evaluate
   */
  public AnyRule(List pRules)
	{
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
		
		// Evaluation stops at the first available rule. An empty list yields false, so an AnyRule
		// over no rules is never available.
		for (AvailabilityRule rule : (List<AvailabilityRule>) rules)
			if (rule.isAvailable(c)) return true;
		return false;
	}
}
