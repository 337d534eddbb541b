package com.jaldalor.wallet.user.client.items.sm.payment.setup;

/**
 * Payment mode changing callback.
 */
public interface PaymentModeChangedListener {

	/**
	 * Notification about payment mode being changed.
	 *
	 * @param newPaymentMode new payment mode
	 */
	void onPaymentModeChanged(PaymentMode newPaymentMode);
}
