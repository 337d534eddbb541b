/*
 * Keeps an issuer update's type, flag and timeout across a PIN prompt, so entering the PIN lets
 * the session verify it and then run that update; cancelling releases the card lock.
 */
package com.jaldalor.payment.card.issuerupdate;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;

/**
 * Pin listener to handle verify pin results for issuer updates.
 */
public class PinUpdateCallback implements PinListener {

  private PaymentCardSession session = null;
  private PaymentModeHandler callback = null;
  private long timeout = 0;
  /**
   * Reaches updateIssuer as its silent argument, so true suppresses the forwarded state changes.
   */
  private boolean enabled = false;
  private ModeRequest updateType;

  PinUpdateCallback(PaymentCardSession session, PaymentModeHandler callback, ModeRequest updateType,
      boolean enabled, long timeout) {
    this.session = session;
    this.callback = callback;
    this.timeout = timeout;
    this.updateType = updateType;
    this.enabled = enabled;
  }

  @Override
  public void enterPin(String pinInput) throws GatewayException {
    // A wrong PIN re-prompts with a new PinUpdateCallback carrying these same values.
    session.verifyPinForUpdate(pinInput, callback, updateType, enabled, timeout);
  }

  @Override
  public void cancel() {
    session.releaseCardLock();
  }
}
