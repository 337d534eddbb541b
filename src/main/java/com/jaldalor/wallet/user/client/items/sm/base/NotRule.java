package com.jaldalor.wallet.user.client.items.sm.base;

import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;

/**
 * Rule that evaluates to true if an only if the rule
 * supplied in the contructor evaluates to false.
 * 
 */
public class NotRule extends AvailabilityRule 
{
  private AvailabilityRule rule=null;
	
  /**
   * A rules which negates the evaluation result of the supplied
   * rule.
   * @param rule the rule to negate
   */
  public NotRule(AvailabilityRule rule)
  {
    if (rule == null)
      throw new NullPointerException("notAvailabilityRule");
    this.rule=rule;
  }
		
  @Override
  public boolean isAvailable(Context c)
    throws WalletException
  {
    // Unlike the list rules, this does not check for a null context. It passes the context
    // straight to the wrapped rule.
    return !rule.isAvailable(c);
  }
}
