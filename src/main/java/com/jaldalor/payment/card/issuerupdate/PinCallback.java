/*
 * Passes an entered PIN, with the stored handler, to the session's verifyPin; cancelling the
 * prompt instead releases the card lock.
 */
package com.jaldalor.payment.card.issuerupdate;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;

/**
 * Pin listener to handle verify pin results.
 */
public class PinCallback implements PinListener {

  private PaymentCardSession session = null;
  private PaymentModeHandler callback = null;

  PinCallback(PaymentCardSession session, PaymentModeHandler callback) {
    this.session = session;
    this.callback = callback;
  }

  @Override
  public void enterPin(String pinInput) throws GatewayException {
    // A correct PIN only reports onStarted; a wrong one re-prompts with a fresh PinCallback.
    session.verifyPin(pinInput, callback);
  }

  @Override
  public void cancel() {
    session.releaseCardLock();
  }
}
