package com.jaldalor.payment.card.issuerupdate;

import com.jaldalor.apdu.Aid;
import com.jaldalor.logging.Logger;
import com.jaldalor.payment.PaymentCore;
import com.jaldalor.payment.SecurePaymentEngine;
import com.jaldalor.cdi.VisaPaymentCard;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.model.CardDetailsResult;
import com.jaldalor.payment.model.CardState;
import com.jaldalor.payment.model.ModeResult;
import com.jaldalor.payment.model.OperationKey;
import com.jaldalor.payment.model.OperationName;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.payment.core.PaymentCardBase;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentSession;
import com.jaldalor.payment.transaction.ResponseListener;
import com.jaldalor.payment.transaction.entry.EntryHandler;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;
import com.jaldalor.e.a.storage.AidStorageKeys;
import com.jaldalor.e.a.storage.PreferenceStore;

/**
 * Extension of the payment core, invokes payment card commands to interact with the card for
 * issuer updates
 */
public class PaymentCardSession extends PaymentCardBase {

  // handles the payment card commands
  private SecurePaymentEngine engine;

  /**
   * payment core implementation constructor
   *
   * @param session the session parameters
   * @param preferenceStore storage for reading and writing of configuration values
   * @param connection connection to the secure element
   * @param aid the Application identifier
   * @param useMsd passed on to the payment card
   * @param applicationVersion passed on to the payment card
   */
  public PaymentCardSession(PaymentSession session, PreferenceStore preferenceStore,
      SecureElementConnection connection, Aid aid, boolean useMsd, Integer applicationVersion) {
    super(session, preferenceStore);

    engine = new VisaPaymentCard(connection, preferenceStore, aid, useMsd, applicationVersion);
    setPaymentCard(engine);
  }

  /**
   * Handle the result from the issuer update request
   *
   * @param updated The result from the issuer update
   * @param issuerUpdateCallback for completing the issuer info request
   * @param param for completing the issuer info request
   * @param token token handed to the callback when a pin is required
   * @throws CodedException for a missing issuer update result or an unexpected card status
   */
  private void handleUpdateResult(ModeResult updated,
      final PaymentModeHandler issuerUpdateCallback, final ModeRequest param, String token)
      throws CodedException {

    if (issuerUpdateCallback == null) {
      throw new NullPointerException("issuerUpdateCallback");
    }

    // The outcome is decided by the card state read after the update, not by the result object
    // alone.
    CardState status = getPaymentCard().getSecureElement();


    Logger.debug("PAYMENT_CORE", "status after issuer update: " + status);

    switch (status) {
      case VALID:
      case USER_PRESENCE_REQUIRED:
        // A missing result is fatal only in these two states. ISSUER_APPROVAL_REQUIRED accepts
        // null and passes a null token with no retry.
        if (updated == null) {
          throw new CodedException(6,
              "No issuer update result received");
        }

        if (updated.isAllowed()) {
          // A successful update clears this card's update-required flag, stored as the string
          // "false".
          final String FLAG_ISSUER_UPDATE_REQUIRED_BY_ATC =
              AidStorageKeys.issuerUpdateRequiredByAtcKey(this.getCardIdentifier());

          persistentStorage.setValue(FLAG_ISSUER_UPDATE_REQUIRED_BY_ATC, String.valueOf(false));
          issuerUpdateCallback.onRequestCompleted(param, updated.getReason(),
              updated.isConfirmed());
        } else {
          issuerUpdateCallback.onDeclined(updated.getDeclineReason());
        }
        break;

      case AUTHENTICATION_REQUIRED:
        // This uses PinCallback, not PinUpdateCallback, so a correct pin only reports onPinCorrect
        // and does not rerun the update.
        final PinCallback pinCallback = new PinCallback(this, issuerUpdateCallback);
        issuerUpdateCallback.onPinRequested(param, token, createCounterPinRequest(true), pinCallback);
        break;

      case PERMANENTLY_BLOCKED:
        issuerUpdateCallback.onApplicationBlocked();
        break;

      case PERMANENTLY_BLOCKED_ISSUER_APPROVAL:
        // The one-time update on block runs first. If it throws, onPermanentlyBlocked is not
        // reached.
        onTransactionBlocked();
        issuerUpdateCallback.onApplicationBlocked();
        break;

      case ISSUER_APPROVAL_REQUIRED:
        Logger.debug("PAYMENT_CORE", "Issuer approval again required");
        issuerUpdateCallback.onRequestCompleted(param, updated == null ? null : updated.getReason(),
            updated != null && updated.isConfirmed());
        break;

      case CHANGE_PIN_REQUIRED:
        issuerUpdateCallback.onFinished();
        break;

      case PIN_BLOCKED:
        issuerUpdateCallback.onFinish();
        break;

      case BLOCKED:
        issuerUpdateCallback.onApplicationBlockedRetry();
        break;

      default:
        // Any card state not listed above ends with code 16.
        throw new CodedException(16,
            "Unexpected payment card status: " + status);
    }
  }

  /**
   * Request the pin if the issuer update needs it, else update directly.
   *
   * @param issuerUpdateCallback to complete for issuer update result
   * @param param extra input for the callback, can be null
   * @throws CodedException for command errors during the update commands.
   */
  private void startUpdate(final PaymentModeHandler issuerUpdateCallback,
      final ModeRequest param, boolean silent, long timeoutDuration) throws CodedException {
    if (issuerUpdateCallback == null) {
      throw new NullPointerException("issuerUpdateCallback");
    }
    // TOP_UP and BALANCE_ENQUIRY have their own permission keys. Every other type, including null,
    // uses ISSUER_UPDATE.
    OperationKey key = OperationKey.forOperation(OperationName.ISSUER_UPDATE);
    if (param == ModeRequest.TOP_UP) {
      key = OperationKey.forOperation(OperationName.ISSUER_UPDATE_TOP_UP);
    } else if (param == ModeRequest.BALANCE_ENQUIRY) {
      key = OperationKey.forOperation(OperationName.ISSUER_UPDATE_BALANCE_ENQUIRY);
    }

    // A granted permission means the pin is needed before updating. Otherwise the update runs at
    // once without a pin.
    if (getPaymentCard().checkPermission(key)) {
      final PinUpdateCallback pinCallback =
          new PinUpdateCallback(this, issuerUpdateCallback, param, silent, timeoutDuration);
      // -1 is passed for the first request. Requests after a wrong pin pass the card's remaining
      // retry count instead.
      requestPin(issuerUpdateCallback, pinCallback, null, -1);
    } else {
      updateIssuer(issuerUpdateCallback, param, silent, false, timeoutDuration);
    }
  }

  private void startUpdateIfAllowed(ModeRequest param, boolean silent,
      PaymentModeHandler issuerUpdateCallback) throws GatewayException {
    if (issuerUpdateCallback == null) {
      throw new NullPointerException("issuerUpdateCallback");
    }
    Logger.debug("ISSUER_UPDATE", "Is issuer update allowed: "
        + getPaymentCard().canHandle(param));

    // Types the card cannot handle are rejected with IllegalArgumentException before anything is
    // sent to the card.
    if (getPaymentCard().canHandle(param)) {
      // pin callback for update requests that require the pin
      final PinUpdateCallback pinCallback =
          new PinUpdateCallback(this, issuerUpdateCallback, param, silent, 0L);

      // Holds the same lock as requestIssuerInfo, so these card commands and the detail reads do not
      // interleave.
      synchronized (PaymentCore.LOCK) {
        try {
          // Nothing is started for TOP_UP and the callback gets no result here.
          if (param == ModeRequest.TOP_UP) {
            // top up requests are not started here
          } else if (param == ModeRequest.UPDATE_REQUEST) {
            final OperationKey key = OperationKey.forOperation(OperationName.ISSUER_UPDATE);
            if (getPaymentCard().checkPermission(key)) {
              requestPin(issuerUpdateCallback, pinCallback, null, -1);
            } else {
              updateIssuer(issuerUpdateCallback, ModeRequest.UPDATE_REQUEST, silent, false, 0L);
            }
          } else {
            // All other types go through startUpdate, which picks the permission key by type.
            startUpdate(issuerUpdateCallback, param, silent, 0L);
          }
        } catch (CodedException e) {
          // Card command errors leave this method as the exception built by
          // PaymentCore.wrapEngineException.
          throw PaymentCore.wrapEngineException(e);
        }
      }
    } else {
      throw new IllegalArgumentException("Issuer update is not allowed");
    }
  }

  @Override
  protected CardDetailsResult createCardDetails(boolean headerOnly) throws GatewayException {
    try {
      return engine.getDeviceInfo(headerOnly);
    } catch (CodedException e) {
      throw PaymentCore.wrapEngineException(e);
    }
  }

  @Override
  public void applyUpdate(EntryHandler entryHandler) {
    // Always throws, because this session does not support this operation.
    throw new IllegalStateException("counter rest not applicable");
  }

  @Override
  public void runCommand(PaymentModeHandler issuerUpdateCallback)
      throws GatewayException {
    // Loading records always starts a non-silent UPDATE_REQUEST.
    startUpdateIfAllowed(ModeRequest.UPDATE_REQUEST, false, issuerUpdateCallback);
  }

  public void updateIssuer(final PaymentModeHandler issuerUpdateCallback, final ModeRequest param,
      boolean silent, boolean allowPinBlock, long timeoutDuration) throws CodedException {
    if (issuerUpdateCallback == null) {
      throw new NullPointerException("issuerUpdateCallback");
    }
    // create the state listener for issuer updates
    final UpdateStateListener stateListener =
        new UpdateStateListener(this, silent, issuerUpdateCallback);
    try {
      // Build the issuer information request
      ModeResult updated = engine.buildRequest(stateListener, param, timeoutDuration);

      // complete the issuer info result
      handleUpdateResult(updated, issuerUpdateCallback, param,
          updated == null ? null : updated.getReason());
    } finally {
      // Always clear the session
      getPaymentCard().clearSession();
    }
  }

  @Override
  public void requestIssuerInfo(final ResponseListener issuerInformationListener)
      throws GatewayException {
    if (issuerInformationListener == null) {
      throw new NullPointerException("issuerInformationListener");
    }
    synchronized (PaymentCore.LOCK) {
      try {
        /* Retrieve issuer information from the payment card */
        try {
          issuerInformationListener.onResponse(engine.getDetails());
        } finally {
          // The session is cleared after the listener has returned or the read has failed.
          engine.clearSession();
        }
      } catch (CodedException e) {
        throw PaymentCore.wrapEngineException(e);
      }
    }
  }

  void verifyPin(final String pinInput, final PaymentModeHandler issuerUpdateCallback)
      throws GatewayException {
    if (pinInput == null) {
      throw new NullPointerException("pin");
    }

    if (issuerUpdateCallback == null) {
      throw new NullPointerException("issuerUpdateCallback");
    }
    try {
      // The pin is checked against the ISSUER_UPDATE key.
      PinVerificationResult verifyResult =
          verifyPin(pinInput, OperationKey.forOperation(OperationName.ISSUER_UPDATE), null);
      if (verifyResult == null) {
        // A missing verification result ends the flow without asking for the pin again.
        issuerUpdateCallback.onStart();
      } else {
        switch (verifyResult.getState()) {
          case PASSCODE_CORRECT:
            issuerUpdateCallback.onStarted();
            break;

          case PASSCODE_INCORRECT:
            // pin incorrect, show pin screen
            final PinCallback pinCallback = new PinCallback(this, issuerUpdateCallback);
            // A wrong pin asks again with the remaining retry count, so the loop goes on until the
            // pin is correct or blocked.
            requestPin(issuerUpdateCallback, pinCallback, null, verifyResult.getRetryCount());
            break;

          case PASSCODE_INCORRECT_AND_BLOCKED:
          // Both blocked outcomes are reported the same way.
          case PASSCODE_BLOCKED:
            issuerUpdateCallback.onFinish();
            break;

          default:
            /*
             * This indicates you forgot to handle a
             * verifyResult.getState() state! This is a programming
             * error!
             */
            throw new CodedException(0,
                "Unknown pin verification result state: " + verifyResult.getState());
        }
      }

    } catch (CodedException e) {
      throw PaymentCore.wrapEngineException(e);
    }
  }

  void verifyPinForUpdate(final String pinInput, final PaymentModeHandler issuerUpdateCallback,
      ModeRequest updateType, boolean enabled, long timeout) throws GatewayException {
    if (pinInput == null) {
      throw new NullPointerException("pin");
    }

    if (issuerUpdateCallback == null) {
      throw new NullPointerException("issuerUpdateCallback");
    }
    try {
      PinVerificationResult verifyResult =
          verifyPin(pinInput, OperationKey.forOperation(OperationName.ISSUER_UPDATE), null);

      if (verifyResult == null) {
        issuerUpdateCallback.onStart();
      } else {
        switch (verifyResult.getState()) {
          case PASSCODE_CORRECT:
            // A correct pin goes straight into the update with the values captured when the pin
            // was first requested.
            updateIssuer(issuerUpdateCallback, updateType, enabled, false, timeout);
            break;

          case PASSCODE_INCORRECT:
            // pin incorrect, show pin screen
            PinUpdateCallback pinCallback =
                new PinUpdateCallback(this, issuerUpdateCallback, updateType, enabled, timeout);

            // A new callback carries the same type, flag and timeout into the next attempt.
            requestPin(issuerUpdateCallback, pinCallback, null, verifyResult.getRetryCount());

            break;

          case PASSCODE_INCORRECT_AND_BLOCKED:
          case PASSCODE_BLOCKED:
            issuerUpdateCallback.onFinish();
            break;

          default:
            /*
             * This indicates you forgot to handle a
             * verifyResult.getState() state! This is a programming
             * error!
             */

            throw new CodedException(0,
                "Unknown pin verification result state: " + verifyResult.getState());
        }
      }

    } catch (CodedException e) {
      throw PaymentCore.wrapEngineException(e);
    }
  }

  @Override
  protected void onTransactionBlocked() throws CodedException {
    final String FLAG_ISSUER_UPDATE_REQUIRED_BY_ATC_DONE_ON_BLOCK =
        AidStorageKeys.issuerUpdateDoneAfterBlockedKey(this.getCardIdentifier());

    String issuerUpdateRequiredByATCDoneOnBlock =
        persistentStorage.getValue(FLAG_ISSUER_UPDATE_REQUIRED_BY_ATC_DONE_ON_BLOCK);

    // An absent flag counts as not done, so the update after a block runs once per card until it
    // is recorded.
    if (issuerUpdateRequiredByATCDoneOnBlock == null
        || !Boolean.parseBoolean(issuerUpdateRequiredByATCDoneOnBlock)) {

      // State changes from this internal update are not sent to any handler.
      IgnoringStateListener stateListener = new IgnoringStateListener(this);
      ModeResult issuerUpdate =
          engine.buildRequest(stateListener, ModeRequest.UPDATE_REQUEST, 0L);
      if (issuerUpdate == null) {
        throw new CodedException(6,
            "No issuer update result received after application got blocked");
      } else if (issuerUpdate.isAllowed() || issuerUpdate.isHandled()) {
        persistentStorage.setValue(FLAG_ISSUER_UPDATE_REQUIRED_BY_ATC_DONE_ON_BLOCK,
            String.valueOf(true));
      }
    }
  }
}
