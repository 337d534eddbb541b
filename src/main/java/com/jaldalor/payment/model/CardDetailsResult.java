package com.jaldalor.payment.model;

/**
 * Card details for display. The getters keep their callers' names: getIssuerApplicationData is
 * the card number, getAtc the short (masked) card number, getUnpredictableNumber the expiry date,
 * getCryptogramInformation the security code, getArqc the card holder and getTransactionDate the
 * card layout. Whatever a card does not give stays null.
 */
public class CardDetailsResult {
    private String issuerApplicationData;
    private String atc;
    private String unpredictableNumber;
    private String cryptogramInformation;
    private String arqc;
    private CardLayout transactionDate;

    public CardDetailsResult() {
    }

    public CardDetailsResult(CardLayout layout) {
        this.transactionDate = layout;
    }

    public CardDetailsResult(String shortCardNumber) {
        this.atc = shortCardNumber;
    }

    public CardDetailsResult(String cardNumber, String expiryDate, String securityCode, String cardHolder) {
        this.issuerApplicationData = cardNumber;
        this.unpredictableNumber = expiryDate;
        this.cryptogramInformation = securityCode;
        this.arqc = cardHolder;
    }

    public String getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public String getAtc() {
        return atc;
    }

    public String getUnpredictableNumber() {
        return unpredictableNumber;
    }

    public String getCryptogramInformation() {
        return cryptogramInformation;
    }

    public String getArqc() {
        return arqc;
    }

    public CardLayout getTransactionDate() {
        return transactionDate;
    }
}
