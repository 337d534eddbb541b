package com.jaldalor.payment.card.issuerupdate;

import com.jaldalor.e.a.payment.ProcessingState;
import com.jaldalor.e.a.payment.StatusListener;
import com.jaldalor.payment.transaction.mode.ModeState;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;

/**
 * Processing state listener intended to capture issuer information status changes from the
 * payment card engine when building issuer requests.
 */
class UpdateStateListener implements StatusListener {

  final PaymentCardSession owner;

  private final boolean silent;
  private final PaymentModeHandler callback;

  /**
   * Callback on issuer information state result
   *
   * @param owner the owner payment card session
   * @param silent suppresses the state notifications
   * @param callback callback for state result
   */
  UpdateStateListener(PaymentCardSession owner, boolean silent, PaymentModeHandler callback) {
    this.owner = owner;
    this.silent = silent;
    this.callback = callback;
  }

  /**
   * Callback on processing state change message
   * 
   * @param state latest processing state
   */
  @Override
  public void onProcessingStateChanged(ProcessingState state) {
    // forward processing state changes unless silent
    if (!silent) {
      // Only three states are forwarded, and PROCESSING is reported as UPDATING. Every other
      // state, and every state when silent is set, is dropped.
      switch (state) {
        case PREPARING:
          callback.onStateChanged(ModeState.PREPARING);
          break;

        case CONNECTING:
          callback.onStateChanged(ModeState.CONNECTING);
          break;

        case PROCESSING:
          callback.onStateChanged(ModeState.UPDATING);
          break;
        default:
          // ignoring all other states
          break;
      }
    }
  }
}
