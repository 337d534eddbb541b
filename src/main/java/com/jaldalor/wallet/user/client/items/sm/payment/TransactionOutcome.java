/*
 * Outcomes a PaymentHistoryEntry can record; declaration order fixes each constant's ordinal.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

public enum TransactionOutcome {
	DECLINED_OFFLINE,
	APPROVED_OFFLINE,
	SENT_ONLINE,
	DECLINED, 
	UNKNOWN;
}
