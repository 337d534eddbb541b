/*
 * Success and failure notifications for the outcome of an entry.
 */
package com.jaldalor.payment.transaction.entry;

public interface EntryResult {
	
	public void onSuccess();
	
	public void onFailure();

}
