package com.jaldalor.emv.message;

/**
 * The outcome of an issuer update.
 */
public enum ResultStatus {
	SUCCESS,
	PENDING,
	DECLINED,
	DECLINED_BY_LINKED_ACCOUNT,
	DECLINED_NO_LINKED_ACCOUNT,
	EXTERNAL_AUTHENTICATION_FAILED,
	SCRIPT_ERROR,
	RESPONSE_ERROR
}
