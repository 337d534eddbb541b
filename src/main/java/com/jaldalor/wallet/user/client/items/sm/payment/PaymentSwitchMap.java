/*
 * Builds two lookup arrays, for PurchaseStatus and PaymentEventType, indexed by ordinal and
 * holding switch case numbers that start at 1.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

// Maps enum constants to fixed case numbers that do not depend on their ordinals.
class PaymentSwitchMap
{
	/**
	 * Sized to the enum, so any constant not assigned below keeps 0, which matches no case.
	 */
	static final int[] TRANSACTION_TYPE = new int[PurchaseStatus.values().length];
	static final int[] PAYMENT_EVENT_TYPE;

	static
	{
		try
		{
			// Each assignment is wrapped on its own, so a constant missing from the enum at run
			// time raises NoSuchFieldError and is skipped while the other entries are still set.
			TRANSACTION_TYPE[PurchaseStatus.UNKNOWN.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			TRANSACTION_TYPE[PurchaseStatus.PURCHASED.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			TRANSACTION_TYPE[PurchaseStatus.REFUNDED.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			TRANSACTION_TYPE[PurchaseStatus.PURCHASED_WITH_CASHBACK.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}

		PAYMENT_EVENT_TYPE = new int[PaymentEventType.values().length];
		try
		{
			PAYMENT_EVENT_TYPE[PaymentEventType.PAYMENT_COMPLETE.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			PAYMENT_EVENT_TYPE[PaymentEventType.PAYMENT_DECLINED.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			PAYMENT_EVENT_TYPE[PaymentEventType.ACKNOWLEDGE_REQUIRED.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
