package com.jaldalor.payment.card.issuerupdate;

import com.jaldalor.e.a.payment.ProcessingState;
import com.jaldalor.e.a.payment.StatusListener;

/**
 * State listener for issuer updates whose state change messages are ignored.
 */
class IgnoringStateListener implements StatusListener {

  final PaymentCardSession owner;

  /**
   * Ignoring state listener constructor
   *
   * @param owner paymentcard session
   */
  IgnoringStateListener(PaymentCardSession owner) {
    this.owner = owner;
  }

  /**
   * Used for the update run after a block, so none of its progress reaches a handler.
   */
  @Override
  public void onProcessingStateChanged(ProcessingState state) {
    // intended to ignore all state changes
  }
}
