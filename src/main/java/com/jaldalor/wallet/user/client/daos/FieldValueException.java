package com.jaldalor.wallet.user.client.daos;

/**
 * Exception that is thrown when a field value does not respect the rules stated to it.
 *
 */
public class FieldValueException extends Exception {
  /**
   * This is a checked exception, so every reader method must declare it and callers must handle
   * it.
   */
  public FieldValueException(String message) {
    super(message);
  }
}
