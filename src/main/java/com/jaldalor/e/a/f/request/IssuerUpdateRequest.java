/*
 * Holds the card and terminal values that an issuer update request carries, one byte array per
 * data element. All fifteen are set once through the constructor, and seven of them can be read
 * back through getters. No type or method here changes a field after construction.
 */
package com.jaldalor.e.a.f.request;

/**
 * The data of a first GENERATE AC that an issuer needs to answer an online update: the card's
 * cryptogram and counters, and the terminal data sent with it. Every value is kept as given.
 */
public class IssuerUpdateRequest {
	/**
	 * Each field keeps the reference that was passed in. Nothing checks for null or length, so a
	 * null argument comes back as null from its getter.
	 */
	private byte[] pan;
	private byte[] panSequenceNumber;
	private byte[] arqc;
	private byte[] cryptogramInformation;
	private byte[] issuerApplicationData;
	private byte[] unpredictableNumber;
	private byte[] atc;
	private byte[] transactionDate;
	private byte[] terminalVerificationResult;
	private byte[] transactionType;
	private byte[] amountAuthorized;
	private byte[] amountOther;
	private byte[] currency;
	private byte[] applicationInterchangeProfile;
	private byte[] terminalCountryCode;

	/**
	 * All fifteen parameters are byte[], so the compiler cannot catch two swapped arguments.
	 * Callers must follow this exact parameter order.
	 */
	public IssuerUpdateRequest(byte[] pan, byte[] panSequenceNumber, byte[] arqc,
			byte[] cryptogramInformation, byte[] issuerApplicationData, byte[] unpredictableNumber,
			byte[] atc, byte[] transactionDate, byte[] terminalVerificationResult,
			byte[] transactionType, byte[] amountAuthorized, byte[] amountOther, byte[] currency,
			byte[] applicationInterchangeProfile, byte[] terminalCountryCode) {
		this.pan = pan;
		this.panSequenceNumber = panSequenceNumber;
		this.arqc = arqc;
		this.cryptogramInformation = cryptogramInformation;
		this.issuerApplicationData = issuerApplicationData;
		this.unpredictableNumber = unpredictableNumber;
		this.atc = atc;
		this.transactionDate = transactionDate;
		this.terminalVerificationResult = terminalVerificationResult;
		this.transactionType = transactionType;
		this.amountAuthorized = amountAuthorized;
		this.amountOther = amountOther;
		this.currency = currency;
		this.applicationInterchangeProfile = applicationInterchangeProfile;
		this.terminalCountryCode = terminalCountryCode;
	}

	/**
	 * Getters return the stored array itself, not a copy, so writing into a returned array changes
	 * what every later caller reads.
	 */
	public byte[] getArqc() {
		return arqc;
	}

	public byte[] getCryptogramInformation() {
		return cryptogramInformation;
	}

	public byte[] getIssuerApplicationData() {
		return issuerApplicationData;
	}

	public byte[] getUnpredictableNumber() {
		return unpredictableNumber;
	}

	public byte[] getAtc() {
		return atc;
	}

	public byte[] getTransactionDate() {
		return transactionDate;
	}

	public byte[] getApplicationInterchangeProfile() {
		return applicationInterchangeProfile;
	}
}
