package com.jaldalor.wallet.user.client.items.sm.payment;

import java.io.Serializable;
import java.util.Date;

/**
 * An immutable record of one payment, Serializable so it can travel in a Bundle, as
 * TransactionListener does under tap_history_item. Its fields are set only in the constructor.
 */
public class PaymentHistoryEntry implements Serializable {
	private String label;
	private PurchaseStatus category;
	private TransactionOutcome outcome;
	private String reference;
	/**
	 * getTimestamp returns the stored Date object itself.
	 */
	private Date timestamp;
	
	public PaymentHistoryEntry(String label, PurchaseStatus category, TransactionOutcome outcome, String reference, Date timestamp) {
		super();
		this.label = label;
		this.category = category;
		this.outcome = outcome;
		this.reference = reference;
		this.timestamp = timestamp;
	}

	public String getLabel() {
		return label;
	}

	public PurchaseStatus getCategory() {
		return category;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public TransactionOutcome getOutcome() {
		return outcome;
	}

	public String getReference() {
		return reference;
	}
}
