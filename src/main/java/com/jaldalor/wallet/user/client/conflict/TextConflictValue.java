package com.jaldalor.wallet.user.client.conflict;

/**
 * Text conflict value for showing server and local text (e.g. different name of personal wallet item).
 */
public class TextConflictValue extends ConflictValue {
  private String text = null;
  
  /**
   * The text may be null. The details view shows a placeholder for null or empty text.
   */
  public TextConflictValue(String text) {
    this.text = text;
  }
  
  public String getText() {
    return text;
  }
}
