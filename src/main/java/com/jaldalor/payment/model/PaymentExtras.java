/*
 * Carries the details of one transaction. Every value is fixed at construction except status,
 * which setStatus can replace.
 */
package com.jaldalor.payment.model;

import java.util.Currency;
import java.util.Date;

public class PaymentExtras {
    private Currency currency;
    /**
     * The -1 default is always overwritten by the constructor.
     */
    private long amount = -1;
    private Date date;
    private TransactionType type;
    private String reference;
    private TransactionStatus status;

    public PaymentExtras(Currency currency, long amount, Date date,
                         TransactionType transactionType, String reference, TransactionStatus status) {
        this.currency = currency;
        this.amount = amount;
        // The Date reference is stored as given, so getDate returns the same object the caller
        // passed in.
        this.date = date;
        this.type = transactionType;
        this.reference = reference;
        this.status = status;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setStatus(TransactionStatus status) {
        this.status = status;
    }

    public long getAmount() {
        return amount;
    }

    public Date getDate() {
        return date;
    }

    public TransactionType getType() {
        return type;
    }

    public String getReference() {
        return reference;
    }

    public TransactionStatus getStatus() {
        return status;
    }
}
