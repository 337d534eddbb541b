package com.jaldalor.emv.message;

import com.jaldalor.payment.transaction.mode.ModeRequest;

/**
 * The result of an issuer update: its status, the balances that the issuer returned (or null),
 * the kind of update and additional data for the user (or null).
 */
public class TransactionResult {
	private final ResultStatus status;
	private final BalanceData[] accounts;
	private final ModeRequest updateType;
	private final String additionalData;

	public TransactionResult(ResultStatus status, BalanceData[] accounts, ModeRequest updateType, String additionalData) {
		this.status = status;
		this.accounts = accounts;
		this.updateType = updateType;
		this.additionalData = additionalData;
	}

	public ResultStatus getStatus() {
		return status;
	}

	public BalanceData[] getAccounts() {
		return accounts;
	}

	public String getAdditionalData() {
		return additionalData;
	}
}
