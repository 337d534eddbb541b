package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Intent;

/**
 * Container class to store an {@link Intent} and an associated label {@link String}
 */
public class LabeledIntent {
	private String label = null;
	private Intent intent = null;

	/**
	 * Both values are stored as given, including null, and the getters return them unchanged.
	 */
	public LabeledIntent(String label, Intent intent) {
		this.label = label;
		this.intent = intent;
	}

	public String getLabel() {
		return label;
	}

	public Intent getIntent() {
		return intent;
	}
}
