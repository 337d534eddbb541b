/*
 * Value holder for one payment menu entry. Label, description, request code, intent and action are
 * set only in the constructor, without validation, and read back through getters, so any reference
 * may be null.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Intent;

public class PaymentMenuItem {

	private String label = null;
	private String description = null;
	private Intent intent = null;
	private String action = null;
	private int requestCode;
	
	public PaymentMenuItem(String label, String description, int requestCode, Intent intent, String action) {
		super();
		this.label = label;
		this.description = description;
		this.requestCode = requestCode;
		this.intent = intent;
		this.action = action;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public Intent getIntent() {
		return intent;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public String getAction() {
		return action;
	}	
	
}
