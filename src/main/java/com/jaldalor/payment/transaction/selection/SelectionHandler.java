package com.jaldalor.payment.transaction.selection;

import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.ValueListener;

public interface SelectionHandler {

	public void onSelectionRequested(SelectionCallback selectionCallback, PaymentFailure failure);
	
	/**
	 * Each of these hands over a listener that continues the initialization: after a PIN change,
	 * after the PIN is set, or after an issuer update.
	 */
	public void onCardUpdate(ValueListener applicationListener);
	
	public void onCardRefresh(ValueListener applicationListener);
	
	public void onIssuerUpdateRequired(ValueListener fallbackListener);
	
	public void onShowCard(boolean isEnabled);

}
