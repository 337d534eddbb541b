package com.jaldalor.wallet.user.client.items.sm.payment;

/**
 * Represents possible result of payment case.<br>
 * PAYMENT_COMPLETE Payment was successful <br>
 * PAYMENT_DECLINED Payment was unsuccessful
 */
public enum PaymentEventType {
	/**
	 * ACKNOWLEDGE_REQUIRED is a third outcome beyond the two described above.
	 */
	PAYMENT_COMPLETE, PAYMENT_DECLINED, ACKNOWLEDGE_REQUIRED
}
