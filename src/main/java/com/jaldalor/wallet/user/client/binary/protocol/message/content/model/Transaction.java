/*
 * Abstract Serializable base holding the shared transaction fields for BasicTransaction and
 * DetailedTransaction, and through DetailedTransaction for ExtendedTransaction. Those subclasses
 * add no members, so their concrete type and ServiceName tag are what set them apart. Every field
 * has a setter, and every field except title and transactionId also has a getter.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

@ServiceName("5dffd811-0c1e-4611-98a8-934063062d06")
public abstract class Transaction implements Serializable {

  private UUID transactionId;
  private String title;
  private String status;
  private String description;
  /**
   * Stored and returned by reference, so mutating the Date obtained from getCreatedAt changes this
   * transaction.
   */
  private Date createdAt;
  /**
   * Boolean rather than boolean, so null, TRUE and FALSE are three distinct states; unboxing a
   * null getActive result throws NullPointerException.
   */
  private Boolean active;
  private String category;
  private String payee;
  private String payer;
  private String currency;
  private String notes;
  /**
   * The amount is a Counter, which means an int count with an optional Integer limit, not a
   * decimal number. It stays null until setAmount is called.
   */
  private Counter amount;

  public String getStatus() {
    return status;
  }

  public void setAmount(Counter amount) {
    this.amount = amount;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setCreatedAt(Date createdAt) {
    this.createdAt = createdAt;
  }

  public void setTransactionId(UUID transactionId) {
    this.transactionId = transactionId;
  }

  public String getDescription() {
    return description;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public Date getCreatedAt() {
    return createdAt;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Boolean getActive() {
    return active;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getCategory() {
    return category;
  }

  public void setPayee(String payee) {
    this.payee = payee;
  }

  public String getPayee() {
    return payee;
  }

  public void setPayer(String payer) {
    this.payer = payer;
  }

  public String getPayer() {
    return payer;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getCurrency() {
    return currency;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public String getNotes() {
    return notes;
  }

  public Counter getAmount() {
    return amount;
  }
}
