package com.jaldalor.payment.transaction.selection;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.ValueListener;

public interface SelectionHandler {

	public void handle(SelectionCallback selectionCallback, PaymentFailure failure);
	
	/**
	 * Listeners can be added and removed; a single fallback listener is set separately.
	 */
	public void addListener(ValueListener applicationListener);
	
	public void removeListener(ValueListener applicationListener);
	
	public void setFallbackListener(ValueListener fallbackListener);
	
	public void setEnabled(boolean isEnabled);

}
