package com.jaldalor.wallet.user.client.items.sm.payment;

import java.io.Serializable;

/**
 * A Serializable row of tap history: counters and a label for one tap, plus an optional
 * PaymentHistoryEntry with its details.
 */
public class TapHistoryItem implements Serializable {
	private int tapId;
	/**
	 * The constructor always overwrites this value.
	 */
	private int sequence = -1;
	private boolean online = false;
	private int amount;
	private int count;
	private PaymentHistoryEntry details;
	private String tapLabel;

	/**
	 * Count comes before amount in the parameter list, the reverse of the field order. Swapping
	 * two int arguments still compiles, so check the order at call sites.
	 */
	public TapHistoryItem(int tapId, String tapLabel, int sequence, boolean online, int count, int amount,
			PaymentHistoryEntry details) {

		this.tapId = tapId;
		this.tapLabel = tapLabel;
		this.sequence = sequence;
		this.online = online;
		this.amount = amount;
		this.count = count;
		this.details = details;
	}

	public int getTapId() {
		return tapId;
	}

	public int getAmount() {
		return amount;
	}

	public int getCount() {
		return count;
	}

	public PaymentHistoryEntry getDetails() {
		return details;
	}

	public String getTapLabel() {
		return tapLabel;
	}

	public int getSequence() {
		return sequence;
	}

	public boolean isOnline() {
		return online;
	}
}
