/*
 * Holds values for one issuer update: six string fields, a CardLayout stored under the name
 * transactionDate, and a ProgressListener, each with a plain getter and setter. There is no logic
 * beyond that. Every field starts as null. Setters overwrite the stored value without checking it,
 * so null can be stored again at any time. Callers must therefore handle null from every getter,
 * including before anything has been set.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.payment.transaction.ProgressListener;

/**
 * Container class for payment card data.
 */
class IssuerUpdateFields {
	/**
	 * Returned as stored; getArqc gives back exactly what setArqc last received, with no decoding
	 * or copying.
	 */
	private String arqc = null;
	private String cryptogramInformation = null;
	private String issuerApplicationData = null;
	private String unpredictableNumber = null;
	private String atc = null;
	/**
	 * Despite its name, this field has type CardLayout, and setTransactionDate and
	 * getTransactionDate pass that object through unchanged.
	 */
	private CardLayout transactionDate= null;
	/**
	 * Kept only so a caller can fetch it back later; nothing in this class notifies it.
	 */
	private ProgressListener progressListener = null;

	public String getArqc() {
		return arqc;
	}

	public void setTransactionDate(CardLayout transactionDate) {
		this.transactionDate = transactionDate;
	}

	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public void setAtc(String atc) {
		this.atc = atc;
	}

	public String getCryptogramInformation() {
		return cryptogramInformation;
	}

	public void setArqc(String arqc) {
		this.arqc = arqc;
	}

	public String getIssuerApplicationData() {
		return issuerApplicationData;
	}

	public void setCryptogramInformation(String cryptogramInformation) {
		this.cryptogramInformation = cryptogramInformation;
	}

	public String getUnpredictableNumber() {
		return unpredictableNumber;
	}

	public void setIssuerApplicationData(String issuerApplicationData) {
		this.issuerApplicationData = issuerApplicationData;
	}

	public String getAtc() {
		return atc;
	}

	public void setUnpredictableNumber(String unpredictableNumber) {
		this.unpredictableNumber = unpredictableNumber;
	}

	public CardLayout getTransactionDate() {
		return transactionDate;
	}

	public ProgressListener getProgressListener() {
		return progressListener;
	}
}
