/*
 * Requests an entry through an EntryCallback with a PaymentFailure, shows the entry, and supplies
 * an EntryResult.
 */
package com.jaldalor.payment.transaction.entry;

import com.jaldalor.payment.transaction.PaymentFailure;

public interface EntryHandler {

	public void enterEntry(EntryCallback entryCallback, PaymentFailure failure);
	
	public void showEntry();
	
	public EntryResult getResult();
}
