/*
 * Serializable record of a payment outcome: event type, message, numeric code, history entry and
 * flags for success and needed acknowledgement. Every field is set once in the constructor and
 * only read through getters.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import java.io.Serializable;

public class PaymentResult implements Serializable
{
	private int code;
	private String message;
	/**
	 * These false initializers are always replaced by the constructor arguments.
	 */
	private boolean success = false;
	private boolean needsAck = false;
	private PaymentEventType state;
	private PaymentHistoryEntry details;
	
	public PaymentResult(PaymentEventType state, String message, int code, PaymentHistoryEntry details, boolean success, boolean needsAck)
	{
		this.code = code;
		this.state = state;
		this.message = message;
		this.details = details;
		this.success = success;
		this.needsAck = needsAck;
	}

	public int getCode()
	{
		return this.code;
	}
	
	public PaymentEventType getState()
	{
		return this.state;
	}

	public String getMessage()
	{
		return this.message;
	}

	public PaymentHistoryEntry getDetails()
	{
		return this.details;
	}

	public boolean isSuccess()
	{
		return this.success;
	}
	
	public boolean isNeedsAck()
	{
		return this.needsAck;
	}
}
