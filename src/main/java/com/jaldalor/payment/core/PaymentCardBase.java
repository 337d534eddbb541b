package com.jaldalor.payment.core;

import com.jaldalor.logging.Logger;
import com.jaldalor.payment.BasePaymentEngine;
import com.jaldalor.payment.PaymentCore;
import com.jaldalor.payment.core.secureelement.ApplicationInfo;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.core.secureelement.PaymentCommand;
import com.jaldalor.payment.transaction.BaseListener;
import com.jaldalor.payment.transaction.CardListListener;
import com.jaldalor.payment.transaction.DeclineReason;
import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.PaymentException;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PaymentProcessListener;
import com.jaldalor.payment.transaction.PaymentSession;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.ProgressListener;
import com.jaldalor.payment.transaction.ResponseListener;
import com.jaldalor.payment.transaction.ResultHandler;
import com.jaldalor.payment.transaction.StateListener;
import com.jaldalor.payment.transaction.TransactionTimer;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.e.a.f.b.newpin.NewPinController;
import com.jaldalor.e.a.f.b.newpin.NewPinListener;
import com.jaldalor.e.a.f.b.newpin.impl.PaymentCardNewPinPrompt;
import com.jaldalor.payment.transaction.pin.OldPinCallback;
import com.jaldalor.payment.transaction.pin.PinConfirmCallback;
import com.jaldalor.payment.transaction.pin.PinEntryCallback;
import com.jaldalor.payment.transaction.pin.impl.NewPinEntryImpl;
import com.jaldalor.payment.transaction.pin.impl.OldPinEntryImpl;
import com.jaldalor.e.a.f.b.pinprompt.PinEntryController;
import com.jaldalor.payment.transaction.selection.SelectionHandler;
import com.jaldalor.payment.transaction.selection.impl.SelectionHandlerImpl;
import com.jaldalor.payment.transaction.setup.SetupHandler;
import com.jaldalor.payment.transaction.setup.impl.SetupHandlerImpl;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.model.CardDetails;
import com.jaldalor.payment.model.CardDetailsResult;
import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.payment.model.CardState;
import com.jaldalor.payment.model.OperationKey;
import com.jaldalor.payment.model.OperationName;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.model.PaymentResult;
import com.jaldalor.payment.model.PinResult;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.model.TransactionOutcome;
import com.jaldalor.e.a.payment.StatusException;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.e.a.storage.AidStorageKeys;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.payment.timeout.ResetTimer;
import com.jaldalor.payment.timeout.TimeoutType;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Base for one payment card. Every member that calls the card or the session must first get a card
 * set through setPaymentCard. Most public entry points hold PaymentCore.LOCK.
 */
public abstract class PaymentCardBase implements ProgressListener, CardAccess {

    private BasePaymentEngine paymentCard;
    private Long lastTransactionTime;
    protected PreferenceStore persistentStorage = null;
    private boolean changePinAllowed = false;
    private boolean issuerUpdateAllowed = false;
    private boolean paymentModeAllowed = false;
    /**
     * Starts true and is passed to the card by initializeWithPairing, which then clears it.
     * handleCardState sets it back to true for the states that still need a follow-up step.
     */
    private boolean pendingPairing = true;
    /**
     * False only while a payment started by transferData is in progress. finishTransaction cancels
     * the session only while this is false.
     */
    private boolean paymentIdle = true;
    private ResetTimer cvmResetTimer = null;
    private ResetTimer transactionTimer = null;
    /**
     * Guards only the stop of the transaction timer in transferDataWithKey, which happens outside
     * PaymentCore.LOCK.
     */
    Object transactionLock = new Object();
    boolean timedOut = false;
    private PaymentSession paymentSession;


    /**
     * Both arguments are required. The null check names differ from the parameter names.
     */
    public PaymentCardBase(PaymentSession paymentSession, PreferenceStore storageModel) {
        if(paymentSession == null)
            throw new NullPointerException("paymentApplicationController");

        if(storageModel == null)
            throw new NullPointerException("persistentStorage");

        this.paymentSession = paymentSession;
        this.persistentStorage = storageModel;
        this.pendingPairing = true;
    }

    /**
     * True starts the session with options, false resumes it. Both use the card's environment
     * config, connection state and session id. A PaymentException becomes CodedException 12, and
     * its cause is only logged, not attached.
     */
    private void enableCard(BasePaymentEngine card, boolean resumable) throws CodedException {
        if(card == null)
            throw new NullPointerException("card");

        try {
            if(resumable) {
                paymentSession.startPaymentWithOptions(card.getEnvironmentConfig(), card.isConnected(), card.getSessionId());
            } else {
                paymentSession.resumePayment(card.getEnvironmentConfig(), card.isConnected(), card.getSessionId());
            }
        } catch (PaymentException exception) {
            Logger.debug("PAYMENT_CORE",
                    "Enable card for payment operation failed due to secure element exception.",
                    exception);
            throw new CodedException(12, "Enable card for payment operation failed due to secure element exception.");
        }
    }

    void processPayment(final PaymentEventListener transactionListener,
                                     ResultHandler masterResultHandler, PaymentResult result,
                                     ExecutableAction command) throws GatewayException {
        checkTransactionState(transactionListener, masterResultHandler, result, command);
    }

    /**
     * Stops any running transaction timer before replacing it, so only one can fire. The duration
     * comes from the card for the given type under the START_PAYMENT operation.
     */
    private void startTimer(TimeoutType type, final ResultHandler callback, final ExecutableAction runnable, final PaymentExtras data) throws CodedException {
        applyUpdate(transactionTimer);

        int timeout = getPaymentCard().resolveCode(type, OperationKey.forOperation(OperationName.START_PAYMENT));
        TapTimerCallback timeoutCallback = new TapTimerCallback(this, callback, runnable, data);

        transactionTimer = new ResetTimer(timeoutCallback);
        transactionTimer.start(timeout);
    }

    /**
     * Stops the given timer if there is one. A null timer is ignored.
     */
    private void applyUpdate(final ResetTimer timeout) {
        if (timeout != null) {
            timeout.stop();
        }
    }

    /**
     * Reacts to the card state read before the refresh, not after it. Each branch ends in exactly
     * one handler call, except the default branch, which throws CodedException 16.
     */
    private void handleCardState(SelectionHandler handler, boolean hasFirstPairing) throws CodedException, GatewayException {
        if (handler == null) {
            throw new NullPointerException("paymentCardInitializeCallback");
        }

        // This runs before the state is read, so the persisted flag is reset for every state
        // except the two permanently blocked ones.
        clearPairingFlag();
        CardState status = getPaymentCard().getSecureElement();

        // the card state is not refreshed while authentication is required
        if (status != CardState.AUTHENTICATION_REQUIRED) {
            refreshCardState();
        }
        // The value is stored as "true" or "false". Boolean.valueOf yields false for a missing
        // (null) entry, so no PIN is asked unless ISSUER_APPROVAL_REQUIRED stored it earlier.
        String keyForATCCounter = AidStorageKeys.issuerUpdateRequiredByAtcKey(getCardIdentifier());

        Logger.debug("PAYMENT_CORE", "status: " + status);
        final PaymentCallback paymentCallback = new PaymentCallback(this, handler, hasFirstPairing);
        switch (status) {
            case VALID:
            case USER_PRESENCE_REQUIRED:
                // ask for PIN for ISSUER update
                boolean isIssuerUpdateRequired = Boolean
                        .valueOf(persistentStorage.getValue(keyForATCCounter));
                pendingPairing = true;
                if (isIssuerUpdateRequired) {
                    handler.onIssuerUpdateRequired(paymentCallback);
                } else if (hasFirstPairing) {
                    handler.onShowCard(paymentModeAllowed);
                } else {
                    handler.onShowCard(false);
                }
                break;
            case AUTHENTICATION_REQUIRED:
                final SelectionHandlerImpl callbackHandler = new SelectionHandlerImpl(this);
                final PaymentFailure failure = createCounterRequest();
                handler.onSelectionRequested(callbackHandler, failure);
                break;
            case PERMANENTLY_BLOCKED:
                handler.onShowCard(false);
                break;
            case PERMANENTLY_BLOCKED_ISSUER_APPROVAL:
                onTransactionBlocked();
                handler.onShowCard(false);
                break;
            // Persists the flag before asking for the PIN, so a later VALID or
            // USER_PRESENCE_REQUIRED state asks again.
            case ISSUER_APPROVAL_REQUIRED:
                pendingPairing = true;
                // ask for PIN for ISSUER update
                persistentStorage.setValue(keyForATCCounter, String.valueOf(true));
                handler.onIssuerUpdateRequired(paymentCallback);
                break;
            case CHANGE_PIN_REQUIRED:
                pendingPairing = true;
                handler.onCardUpdate(paymentCallback);
                break;
            case PIN_BLOCKED:
                handler.onShowCard(false);
                break;
            case BLOCKED:
                handler.onShowCard(false);
                break;
            case SET_PIN_REQUIRED:
                pendingPairing = true;
                handler.onCardRefresh(paymentCallback);
                break;
            default:
                throw new CodedException(16, "illegal card state");
        }
    }

    /**
     * The subclass layout wins, then the subclass result, then an empty result, so the listener
     * never receives null. The card session is cleared only after the listener returns.
     */
    private void fetchCardDetails(PaymentProcessListener cardListener, boolean isUserAuthenticated) throws GatewayException {
        CardLayout details = createPaymentDetails(isUserAuthenticated);
        CardDetailsResult cardDetailsResult = details != null ? new CardDetailsResult(details) : createCardDetails(isUserAuthenticated);
        if (cardDetailsResult == null) {
            cardDetailsResult = new CardDetailsResult();
        }

        cardListener.onCardDetails(cardDetailsResult, this);
        getPaymentCard().clearSession();
    }

    /**
     * Applies the mode to the card without persisting, then switches the session. On either
     * failure the card is set back to the session's default mode, persisted, before the error
     * propagates. Only on success is the first-time pairing flag cleared and the listener
     * finished.
     */
    private void applyPaymentMode(SetupHandler listener, PaymentMode paymentMode) throws CodedException, GatewayException {
        if (listener == null) {
            throw new NullPointerException("setPaymentModeListener");
        }

        if (paymentMode == null) {
            throw new NullPointerException("paymentMode");
        }
        getPaymentCard().applyConfig(paymentMode, false);
        getPaymentCard().clearSession();

        // backup default payment mode
        PaymentMode defaultPaymentMode = getDefaultPaymentMode();
        try {
            switch (paymentMode) {
                case AUTOMATIC: {
                    enableCard(paymentCard, true);
                    break;

                }
                case MANUAL: {
                    paymentSession.startPayment(paymentCard.getEnvironmentConfig());
                    break;
                }
                default:
                    throw new IllegalStateException();
            }
        } catch (CodedException codedException) {
            // revert back to original default payment mode
            getPaymentCard().applyConfig(defaultPaymentMode, true);
            throw codedException;
        } catch (PaymentException paymentException) {
            // revert back to original default payment mode
            getPaymentCard().applyConfig(defaultPaymentMode, true);
            getPaymentCard().clearSession();
            // Code 6 keeps the message and the cause of the session failure.
            throw new CodedException(6, paymentException.getMessage(), paymentException.getCause());
        }

        // has exited pairing state
        String keyForFirstTimePairing = "FIRST_TIME_PAIRING_FOR_CARD_" + getCardIdentifier();
        persistentStorage.setValue(keyForFirstTimePairing, String.valueOf(false));
        listener.complete();
    }

    /**
     * Stops the transaction timer first so it cannot fire while the outcome is handled. Terminal
     * outcomes finish the transaction before notifying. The PIN and confirmation outcomes keep it
     * open so the prepared command can continue.
     */
    private void checkTransactionState(PaymentEventListener paymentProcessEngineListener, ResultHandler timedOutCallback, PaymentResult paymentResult, ExecutableAction runnable) throws GatewayException {
        if (paymentResult == null) {
            throw new NullPointerException("paymentResult");
        }

        try {
            TransactionOutcome decision = paymentResult.getOutcome();
            Logger.debug("PAYMENT_CORE", "check transaction state: " + decision);

            applyUpdate(transactionTimer);
            switch (decision) {
                // The failure carries the card's current retry counter and is not marked as a
                // retry. The listener gets a PIN listener built with the last flag set to true.
                case REQUIRES_CARD_PIN_FOR_CTCNP_THRESHOLD_RESET: {
                    finishTransaction();
                    CardDetails paymentData = getPaymentCard().getResultCode();
                    PaymentFailure failure = new PaymentFailure(paymentData.getMinLength(),
                            paymentData.getMaxLength(), getPaymentCard().getCounter(),
                            getPaymentTag(), false);

                    PaymentPinListener paymentPinListener = new PaymentPinListener(
                            this, paymentProcessEngineListener,
                            timedOutCallback, runnable, paymentResult, true);

                    paymentProcessEngineListener.onPinVerifiedPayment(paymentResult.getExtras(),
                            false, false, true, failure, paymentPinListener);
                    break;
                }
                case SUCCESS: {
                    finishTransaction();
                    paymentProcessEngineListener.onPinVerifiedPayment(paymentResult.getExtras(), false, false, false, null, null);
                    break;
                }
                case REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS:
                case REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS_NO_TRX: {
                    PinListener listener = new PaymentPinListener(this, paymentProcessEngineListener, timedOutCallback, runnable, paymentResult, false);
                    if (decision == TransactionOutcome.REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS_NO_TRX || paymentResult == null) {
                        requestPin(paymentProcessEngineListener, listener, null, -1);
                    } else {
                        requestPin(paymentProcessEngineListener, listener, paymentResult.getExtras(), -1);
                    }
                    break;
                }
                case REQUIRES_CONFIRMATION: {
                    paymentProcessEngineListener.onAcknowledgeRequired(new PaymentStartTask(this, paymentProcessEngineListener, timedOutCallback, runnable, paymentResult == null ? null : paymentResult.getExtras()), paymentResult.getExtras(), getPaymentTag());
                    break;
                }
                case DECLINED_OFFLINE: {
                    finishTransaction();
                    paymentProcessEngineListener.onDeclined(DeclineReason.DECLINED, paymentResult.getExtras());
                    break;
                }
                // The two flags are exclusive. The first is set when the card can handle an update
                // request, otherwise the second when the card is enabled, otherwise neither.
                case ISSUER_UPDATE_REQUIRED: {
                    finishTransaction();
                    if (getPaymentCard().canHandle(ModeRequest.UPDATE_REQUEST)) {
                        paymentProcessEngineListener.onPinVerifiedPayment(paymentResult.getExtras(), true, false, false, null, null);
                    } else if (getPaymentCard().isEnabled()) {
                        paymentProcessEngineListener.onPinVerifiedPayment(paymentResult.getExtras(), false, true, false, null, null);
                    } else {
                        paymentProcessEngineListener.onPinVerifiedPayment(paymentResult.getExtras(), false, false, false, null, null);
                    }
                    break;
                }
                // Maps the remaining outcomes: NO_CONTACLESS_PATH to NO_CONTACTLESS_POS,
                // NO_TRANSACTION to NO_TRANSACTION, and everything else to OTHER.
                default: {
                    final DeclineReason declineReason;
                    switch (decision) {
                        case NO_CONTACLESS_PATH:
                            declineReason = DeclineReason.NO_CONTACTLESS_POS;
                            break;
                        case NO_TRANSACTION:
                            declineReason = DeclineReason.NO_TRANSACTION;
                            break;
                        default:
                            declineReason = DeclineReason.OTHER;
                    }
                    finishTransaction();
                    paymentProcessEngineListener.onDeclined(declineReason, paymentResult == null ? null : paymentResult.getExtras());
                }
            }
        } catch (CodedException exception) {
            throw PaymentCore.wrapEngineException(exception);
        }

    }

    /**
     * A mode that needs a PIN opens a PIN prompt, or is skipped when no tries remain. A mode that
     * needs no PIN is applied at once.
     */
    private void requestPaymentMode(SetupHandler setPaymentModeListener, PaymentMode paymentMode) throws GatewayException {
        if (setPaymentModeListener == null) {
            throw new NullPointerException("setPaymentModeListener");
        }

        if (paymentMode == null) {
            throw new NullPointerException("paymentMode");
        }

        try {
            if (getPaymentCard().checkPermission(OperationKey.forPaymentMode(paymentMode))) {
                // Zero or negative remaining tries means no prompt can succeed.
                if (paymentCard.getCounter() <= 0) {
                    setPaymentModeListener.showPinDialog();
                } else {
                    setPaymentModeListener.requestPin(new SetupHandlerImpl(this, paymentMode),
                            createCounterRequest());
                }
            } else {
                // no PIN needed for this payment mode
                applyPaymentMode(setPaymentModeListener, paymentMode);
            }

        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        }
    }

    /**
     * Callers may already hold PaymentCore.LOCK. Java monitors are reentrant, so taking it
     * again does not block. True readiness in the session means AUTOMATIC and anything else
     * MANUAL.
     */
    private PaymentMode getDefaultPaymentMode() throws GatewayException {
        synchronized (PaymentCore.LOCK) {
            try {
                PaymentMode paymentMode;
                if (paymentSession.isReady(getPaymentCard().getEnvironmentConfig())) {
                    paymentMode = PaymentMode.AUTOMATIC;
                } else {
                    paymentMode = PaymentMode.MANUAL;
                }
                return paymentMode;
            } catch (PaymentException exception) {
                throw new GatewayException("Failed to obtain if card is default card",
                        exception);
            }
        }
    }

    /**
     * The session is cancelled only for a payment in progress. The idle mark and the session clear
     * happen on every call.
     */
    private void finishTransaction() throws GatewayException {
        try {
            if (!paymentIdle) {
                paymentSession.cancel();
            }

            paymentIdle = true;
            getPaymentCard().clearSession();
        } catch (PaymentException exception) {
            throw PaymentCore.wrapManagerException(exception);
        }
    }

    /**
     * A timer with time left is cancelled, while one that has run out is only stopped. Either way
     * the field is cleared, so a second call does nothing.
     */
    private void cancelCvmTimeout() {
        if (cvmResetTimer != null) {
            if (cvmResetTimer.getRemainingMillis() > 0) {
                cvmResetTimer.cancel();
            } else {
                cvmResetTimer.stop();
            }
            cvmResetTimer = null;
        }
    }

    private void clearPairingFlag() {
        // reset the flag unless the card is permanently blocked
        if (getPaymentCard().getSecureElement() != CardState.PERMANENTLY_BLOCKED &&
                getPaymentCard().getSecureElement() != CardState.PERMANENTLY_BLOCKED_ISSUER_APPROVAL) {
            persistentStorage.setValue(AidStorageKeys.issuerUpdateDoneAfterBlockedKey(getCardIdentifier()), String.valueOf(false));
        }
    }

    /**
     * Aligns the card config with the session default. A ready card is set to MANUAL when the
     * session is not automatic, and a card that is not ready is set to AUTOMATIC when the session
     * is. It then caches the three permission flags that getDisallowedOperations reads.
     */
    private void refreshCardState() throws CodedException, GatewayException {
        boolean automatic = getDefaultPaymentMode() == PaymentMode.AUTOMATIC;
        if (getPaymentCard().isReady()) {
            if (!automatic) {
                getPaymentCard().applyConfig(PaymentMode.MANUAL, true);
            }
        } else {
            if (automatic) {
                getPaymentCard().applyConfig(PaymentMode.AUTOMATIC, true);
            }
        }
        changePinAllowed = getPaymentCard().isLocked();
        issuerUpdateAllowed = getPaymentCard().canHandle(ModeRequest.UPDATE_REQUEST);
        paymentModeAllowed = getPaymentCard().isSecure();
        getPaymentCard().clearSession();
    }

    /**
     * Until the first refresh the three cached flags are false, so change PIN, issuer update and
     * set payment mode are all reported as disallowed.
     */
    private Set getDisallowedOperations() {
        Set operations = EnumSet.noneOf(PaymentCommand.class);
        if(!changePinAllowed) {
            operations.add(PaymentCommand.CHANGE_PIN);
        }
        if (!issuerUpdateAllowed) {
            operations.add(PaymentCommand.PERFORM_ISSUER_UPDATE);
        }
        if(!getPaymentCard().isEnabled()) {
            operations.add(PaymentCommand.PERFORM_COUNTER_RESET);
        }
        if (!paymentModeAllowed) {
            operations.add(PaymentCommand.SET_PAYMENT_MODE);
        }
        if(!getPaymentCard().hasPendingOperation()) {
            operations.add(PaymentCommand.GET_ISSUER_INFORMATION);
        }
        return operations;
    }

    /**
     * Returns null when the card rejects the PIN format, and each caller handles that null
     * differently. Any pending CVM timeout ends before the new check.
     */
    protected PinVerificationResult verifyPin(String candidatePin, OperationKey operation, StateListener listener) throws CodedException {
        if (candidatePin == null) {
            throw new NullPointerException("pin");
        }
        // a new PIN entry cancels a pending CVM timeout
        cancelCvmTimeout();

        byte[] pinData = candidatePin.getBytes();
        PinVerificationResult pinResult = null;
        if (getPaymentCard().verifySignature(pinData)) {
            pinResult = getPaymentCard().processResponse(pinData, operation);

            // if the pin was verified successfully, we want to schedule the cvm
            // timeout action
            if (pinResult.getState() == PinResult.PASSCODE_CORRECT) {
                int timeout = getPaymentCard().resolveCode(TimeoutType.CVM_RESET_TIMEOUT,
                        operation);
                // only a positive timeout schedules the action
                if (timeout > 0) {
                    InvalidatePasscodeTask cvmTimeoutAction = new InvalidatePasscodeTask(this,
                            listener);
                    cvmResetTimer = new ResetTimer(cvmTimeoutAction);
                    cvmResetTimer.start(timeout);
                }
            }
        }
        return pinResult;
    }

    protected CardDetailsResult createCardDetails(boolean isUserAuthenticated) throws GatewayException {
        return null;
    }

    /**
     * Marked as a retry, with the attempts left that the caller supplies.
     */
    protected PaymentFailure createPinRequest(int currentRetryCount) {
        CardDetails card = getPaymentCard().getResultCode();
        return new PaymentFailure(card.getMinLength(), card.getMaxLength(), currentRetryCount,
                getPaymentTag(), true);
    }

    /**
     * Only an empty option list is accepted, and it yields an empty list. Any entry throws
     * IllegalArgumentException.
     */
    @Override
    public List transmitCommands(List options) throws GatewayException {
        if(options == null) {
            throw new NullPointerException("options");
        }

        if (0 < options.size()) {
            throw new IllegalArgumentException("Invalid option identifier.");
        }
        return new ArrayList();
    }

    protected void setPaymentCard(BasePaymentEngine paymentCard) {
        this.paymentCard = paymentCard;
    }

    @Override
    public void runCommand(final PinEntryCallback changePinListener) throws GatewayException {
        if (changePinListener == null) {
            throw new NullPointerException("changePinListener");
        }

        // Stopping the CVM timeout first ends the window of the earlier PIN check before a change
        // starts.
        synchronized (PaymentCore.LOCK) {
            // stop the CVM timeout
            cancelCvmTimeout();

            try {
                int counter = paymentCard.getCounter();
                // With no tries left the old PIN is not requested.
                if (counter <= 0) {
                    changePinListener.showPinDialog();
                } else {
                    final OldPinEntryImpl enterOldPinListener = new OldPinEntryImpl(this);
                    final PaymentFailure pinTry = createCounterRequest();
                    changePinListener.enterOldPin(enterOldPinListener, pinTry);
                }
            } catch (CodedException ex) {
                throw PaymentCore.wrapEngineException(ex);
            }
        }
    }

    @Override
    public void initialize(SelectionHandler initializationListener) throws GatewayException {
        if (initializationListener == null) {
            throw new NullPointerException("initializationListener");
        }

        // Reset before taking the lock and passed to the card by initializeWithPairing.
        this.timedOut = false;

        synchronized (PaymentCore.LOCK) {
            try {
                // if we are already paired
                if (getPaymentCard().isActive()) {
                    // resume payments when the default mode is automatic
                    if (getSettings().getMode() == PaymentMode.AUTOMATIC) {
                        paymentSession.startPayment(paymentCard.getEnvironmentConfig());
                        String keyForAutomaticPaymentMode = AidStorageKeys.automaticPaymentModeKey(getCardIdentifier());
                        // The automatic payment mode key is set to false after payments are
                        // started for an already paired card.
                        persistentStorage.setValue(keyForAutomaticPaymentMode, String.valueOf(false));
                    }
                    initializeWithPairing(initializationListener, true);
                } else {
                    initializeWithPairing(initializationListener, false);
                }
            } catch (PaymentException e) {
                throw PaymentCore.wrapManagerException(e);
            }
        }
    }

    /**
     * The first-time pairing flag is set to true only for an already paired card. Otherwise the
     * stored value is used, which is false when missing.
     */
    public void initializeWithPairing(SelectionHandler initializationListener, boolean alreadyPaired) throws GatewayException {
        try {
            getPaymentCard().setFlags(this.pendingPairing, alreadyPaired, this.timedOut);
            this.pendingPairing = false;

            String keyForFirstTimePairing = "FIRST_TIME_PAIRING_FOR_CARD_" + getCardIdentifier();
            if (alreadyPaired) {
                persistentStorage.setValue(keyForFirstTimePairing, String.valueOf(true));
            }
            handleCardState(initializationListener, Boolean.valueOf(persistentStorage.getValue(keyForFirstTimePairing)));
        } catch (CodedException exception) {
            throw PaymentCore.wrapEngineException(exception);
        }
    }

    @Override
    public void setEnabled(final PaymentProcessListener cardListener, final boolean enable) throws GatewayException {
        synchronized (PaymentCore.LOCK) {
            try {
                // A PIN is asked only when enabling and the card requires one for card details.
                // Otherwise details are fetched at once, with the enable flag passed as the
                // authentication state.
                if (enable && getPaymentCard().checkPermission(OperationKey.forOperation(OperationName.GET_CARD_DETAILS))) {
                    PinListener listener = new CardDetailsPinListener(this, cardListener);
                    requestPin(cardListener, listener, null, -1);
                } else {
                    fetchCardDetails(cardListener, enable);
                }
            } catch (CodedException ex) {
                throw PaymentCore.wrapEngineException(ex);
            }
        }
    }

    @Override
    public void setPaymentMode(SetupHandler setPaymentModeCallback, PaymentMode paymentMode) throws GatewayException {
        if (setPaymentModeCallback == null) {
            throw new NullPointerException("setPaymentModeCallback");
        }
        if (paymentMode == null) {
            throw new NullPointerException("paymentMode");
        }

        synchronized (PaymentCore.LOCK) {
            requestPaymentMode(setPaymentModeCallback, paymentMode);
        }
    }

    @Override
    public void requestTransactionData(CardListListener cardListener) throws GatewayException {
        synchronized (PaymentCore.LOCK) {
            try {
                cardListener.onTransactionData(getPaymentCard().getRecords());
                getPaymentCard().clearSession();
            } catch (CodedException ex) {
                throw PaymentCore.wrapEngineException(ex);
            }
        }
    }

    @Override
    public void writeRecords(PinEntryController changePinListener, List options) throws GatewayException {
        if(changePinListener == null) {
            throw new NullPointerException("setOptionsListener");
        }
        if(options == null) {
            throw new NullPointerException("options");
        }
        for(Object option : options) {
            throw new IllegalArgumentException("Invalid option.");
        }
    }

    @Override
    public void runCommand(final NewPinController changePinListener) throws GatewayException {
        if(changePinListener == null) {
            throw new NullPointerException("setPinListener");
        }

        synchronized (PaymentCore.LOCK) {
            // stop the CVM timeout
            cancelCvmTimeout();

            try {
                // With no tries left the prompt is dismissed and no new PIN is requested.
                int counter = paymentCard.getCounter();
                if (counter <= 0) {
                    changePinListener.dismiss();
                } else {
                    PaymentCardNewPinPrompt prompt = new PaymentCardNewPinPrompt(this);
                    // Built with false, so the failure carries -1 as its retry count instead of
                    // the card counter.
                    PaymentFailure paymentFailure = createCounterPinRequest(false);
                    changePinListener.requestNewPin(prompt, paymentFailure);
                }
            } catch (CodedException ex) {
                throw PaymentCore.wrapEngineException(ex);
            }
        }

    }

    @Override
    public void requestIssuerInfo(ResponseListener issuerInformationCallback) throws GatewayException {
        if (issuerInformationCallback == null) {
            throw new NullPointerException("issuerInformationCallback");
        }
        // Always answers with null.
        issuerInformationCallback.onResponse(null);
    }

    @Override
    public void transferData(final PaymentEventListener paymentProcessEngineCallback, final ResultHandler timedOutCallback) throws GatewayException {
        if (paymentProcessEngineCallback == null) {
            throw new NullPointerException("paymentProcessEngineCallback");
        }

        if (timedOutCallback == null) {
            throw new NullPointerException("timedOutCallback");
        }
        // Set before taking the lock, so a failure below leaves the payment marked active. A later
        // finishTransaction or resetPayment then cancels the session.
        paymentIdle = false;
        final PinListener pinListener = new ConfirmPinListener(this, paymentProcessEngineCallback, timedOutCallback);
        synchronized (PaymentCore.LOCK) {
            try {
                if (getPaymentCard().checkPermission(OperationKey.forOperation(OperationName.START_PAYMENT))) {
                    requestPin(paymentProcessEngineCallback, pinListener, null, -1);
                } else if (shouldStartPayment()) {
                    startPaymentAfterCheck(paymentProcessEngineCallback, timedOutCallback);
                }
            } catch (CodedException ex) {
                throw PaymentCore.wrapEngineException(ex);
            }
        }
    }

    public void resumePayment(final PaymentEventListener paymentProcessEngineCallback, final ResultHandler timedOutCallback,
                              final ExecutableAction command, final PaymentExtras paymentData) throws CodedException {
        // Without a timeout callback no dual-tap timer is started. The handle then wraps whatever
        // transactionTimer already holds.
        if (timedOutCallback != null) {
            startTimer(TimeoutType.DUAL_TAP_RESET_TIMEOUT, timedOutCallback, command, paymentData);
        }
        getPaymentCard().clearSession();
        paymentProcessEngineCallback.onPaymentStarted(new CoreDelegate(this), new TransactionTimer(transactionTimer), paymentData);
    }

    /**
     * A repeated detection is ignored when it comes within the window measured from the last
     * processed one.
     */
    @Override
    public void transferDataWithKey(final PaymentEventListener paymentProcessEngineListener, ResultHandler timedOutCallback, byte[] key) throws GatewayException {
        if (paymentProcessEngineListener == null) {
            throw new NullPointerException("paymentProcessEngineListener");
        }

        Long currentTime = System.currentTimeMillis();
        Logger.debug("PAYMENT_CORE", "transactionDetected: " + lastTransactionTime + ", " + currentTime);
        // Integer division, so the window is just under 6 s. A gap of 5999 ms gives 5 and is
        // ignored, while 6000 ms gives 6 and is processed. The time is only updated when
        // processing goes ahead, so ignored calls do not extend the window.
        if (lastTransactionTime != null && ((currentTime - lastTransactionTime)/1000) <= 5) {
            Logger.debug("PAYMENT_CORE", "Already processed a transaction check");
            return;
        }
        lastTransactionTime = currentTime;
        synchronized (transactionLock) {
            applyUpdate(transactionTimer);
        }

        synchronized (PaymentCore.LOCK) {

            try {
                getPaymentCard().activate();
            } catch (CodedException exception) {
                throw PaymentCore.wrapEngineException(exception);
            }

            final ProcessPaymentTask processCommand;
            PaymentResult paymentResult;
            try {
                paymentResult = getPaymentCard().getLastResult();
                processCommand = new ProcessPaymentTask(this, paymentProcessEngineListener, timedOutCallback, paymentResult);
            } catch (CodedException exception) {
                // If reading the result fails during an active payment, the payment is reset
                // before the error propagates.
                if (!paymentIdle) {
                    resetPayment();
                }
                throw PaymentCore.wrapEngineException(exception);
            }
            checkTransactionState(paymentProcessEngineListener, timedOutCallback,
                    paymentResult, processCommand);
        }
    }

    /**
     * -1 means a first prompt: the counter is read from the card and the failure is not marked as
     * a retry. Any other value is used as-is and marked as a retry. For example, 2 after a wrong
     * PIN gives a failure with 2 tries and true.
     */
    protected void requestPin(BaseListener pinRequiredListener, PinListener pinListener, PaymentExtras paymentData, int currentRetryCount) throws CodedException {
        if (pinRequiredListener == null) {
            throw new NullPointerException("pinRequiredCallback");
        }

        int paymentPinRetries = currentRetryCount == -1 ? getPaymentCard().getCounter() : currentRetryCount;

        CardDetails paymentCard = getPaymentCard().getResultCode();
        PaymentFailure failure = new PaymentFailure(paymentCard.getMinLength(),paymentCard.getMaxLength(),
                paymentPinRetries, getPaymentTag(), currentRetryCount != -1);
        pinRequiredListener.onResult(pinListener, failure, paymentData);
    }


    /**
     * A null PIN skips the format check and is passed on to the new-PIN step as-is.
     */
    public void enterOldPin(String candidatePin, OldPinCallback enterOldPinListener) throws GatewayException {
        if(enterOldPinListener == null) {
            throw new NullPointerException("enterOldPinListener");
        }
        if (candidatePin != null && !getPaymentCard().verifySignature(candidatePin.getBytes())) {
            throw new IllegalArgumentException("pin format is invalid.");
        }

        try {
            final NewPinEntryImpl request = new NewPinEntryImpl(this, candidatePin);
            final PaymentFailure paymentFailure = createCounterPinRequest(false);
            enterOldPinListener.enterNewPin(request, paymentFailure);
        } catch (CodedException e) {
            throw PaymentCore.wrapEngineException(e);
        }
    }


    /**
     * A bad format throws instead of prompting. A blocked PIN still continues initialization
     * without pairing, so the card state decides what the caller sees next.
     */
    public void initializeWithPin(String candidatePin, final SelectionHandler initCallback) throws GatewayException {
        if(candidatePin == null) {
            throw new NullPointerException("pin");
        }
        if(initCallback == null) {
            throw new NullPointerException("initCallback");
        }
        try {
            PinVerificationResult pinResult = verifyPin(candidatePin, OperationKey.forOperation(OperationName.CARD_INIT), null);

            if (pinResult == null) {
                throw new IllegalArgumentException("invalid PIN format");
            } else {
                final PinResult result = pinResult.getState();
                switch (result) {
                    case PASSCODE_CORRECT: {
                        initializeWithPairing(initCallback, false);
                        break;
                    }
                    case PASSCODE_INCORRECT:
                        initCallback.onSelectionRequested(new SelectionHandlerImpl(this),
                                createPinRequest(pinResult.getRetryCount()));
                        break;
                    case PASSCODE_INCORRECT_AND_BLOCKED:
                    case PASSCODE_BLOCKED:
                        initializeWithPairing(initCallback, false);
                        break;
                    default:
                        throw new CodedException(0, "Unknown pin verification result state: " + result);
                }
            }
        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        }
    }


    /**
     * A bad format reports no card. A wrong PIN prompts again with the attempts left, and a
     * blocked PIN reports blocked.
     */
    public void getCardDetailsWithPin(String candidatePin, final PaymentProcessListener cardDetailsListener) throws GatewayException {
        if(candidatePin == null) {
            throw new NullPointerException("pin");
        }
        if(cardDetailsListener == null) {
            throw new NullPointerException("cardDetailsListener");
        }
        try {
            PinVerificationResult pinResult = verifyPin(candidatePin, OperationKey.forOperation(OperationName.GET_CARD_DETAILS), cardDetailsListener);

            if (pinResult == null) {
                cardDetailsListener.onStart();
            } else {
                final PinResult result = pinResult.getState();
                switch (result) {
                    case PASSCODE_CORRECT:
                        fetchCardDetails(cardDetailsListener, true);
                        break;
                    case PASSCODE_INCORRECT: {
                        final PinListener pinListener = new CardDetailsPinListener(this, cardDetailsListener);
                        final int attemptsLeft = pinResult.getRetryCount();
                        requestPin(cardDetailsListener, pinListener, null, attemptsLeft);
                        break;
                    }
                    case PASSCODE_INCORRECT_AND_BLOCKED:
                    case PASSCODE_BLOCKED:
                        cardDetailsListener.onFinish();
                        break;
                    default:
                        throw new CodedException(0, "Unknown pin verification result state: " + result);
                }
            }
        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        }
    }


    /**
     * A wrong PIN restarts setup for the same mode with the attempts left, and a blocked PIN skips
     * setup.
     */
    public void setPaymentModeWithPin(String candidatePin, final SetupHandler setPaymentModeListener, PaymentMode paymentModeToSet) throws GatewayException {
        if(candidatePin == null) {
            throw new NullPointerException("pin");
        }
        if(setPaymentModeListener == null) {
            throw new NullPointerException("setPaymentModeListener");
        }
        if(paymentModeToSet == null) {
            throw new NullPointerException("paymentModeToSet");
        }
        try {
            final OperationKey resultKey = OperationKey.forPaymentMode(paymentModeToSet);
            final PinVerificationResult pinResult = verifyPin(candidatePin, resultKey, null);

            if (pinResult == null) {
                throw new IllegalArgumentException("invalid pin format");
            } else {
                final PinResult result = pinResult.getState();
                switch (result) {
                    case PASSCODE_CORRECT:
                        applyPaymentMode(setPaymentModeListener, paymentModeToSet);
                        break;
                    case PASSCODE_INCORRECT: {
                        final int attemptsLeft = pinResult.getRetryCount();
                        final SetupHandlerImpl changePasscodeTask = new SetupHandlerImpl(this, paymentModeToSet);
                        final PaymentFailure failure = createPinRequest(attemptsLeft);
                        setPaymentModeListener.requestPin(changePasscodeTask, failure);
                        break;
                    }
                    case PASSCODE_INCORRECT_AND_BLOCKED:
                    case PASSCODE_BLOCKED: {
                        setPaymentModeListener.showPinDialog();
                        break;
                    }
                    default:
                        throw new CodedException(0, "Unknown pin verification result state: " + result);
                }
            }
        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        }
    }


    /**
     * Sets the PIN without an old one. A wrong result throws CodedException 17 instead of
     * prompting again. The card session is cleared on every exit, including exceptions.
     */
    public void enterNewPin(String candidatePin, NewPinListener newPinCallback) throws GatewayException {
        if (candidatePin == null) {
            throw new NullPointerException("newPin");
        }
        if (newPinCallback == null) {
            throw new NullPointerException("enterNewPinListener");
        }

        byte[] pin = candidatePin.getBytes();
        if (!getPaymentCard().verifySignature(pin)) {
            throw new IllegalArgumentException("Invalid PIN format.");
        }

        PinVerificationResult result;
        try {
            result = getPaymentCard().processCommandData(null, pin);

            final PinResult pinResult = result.getState();
            switch (pinResult) {
                case PASSCODE_CORRECT:
                    newPinCallback.onConfirmed();
                    break;
                case PASSCODE_INCORRECT:
                    throw new CodedException(17, "Default PIN was incorrect.");
                case PASSCODE_BLOCKED:
                case PASSCODE_INCORRECT_AND_BLOCKED:
                    newPinCallback.onCancelled();
                    break;
                default:
                    throw new CodedException(0, "Unknown pin verification result state: " + pinResult);
            }
        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        } finally {
            // flush session
            getPaymentCard().clearSession();
        }
    }

    /**
     * Unlike the other PIN entry points, an unknown result is reported as a decline instead of
     * throwing.
     */
    public void startPaymentWithPin(String candidatePin, final PaymentEventListener paymentProcessEngineCallback, final ResultHandler timedOutCallback) throws GatewayException {
        if(candidatePin == null) {
            throw new NullPointerException("pin");
        }
        if(paymentProcessEngineCallback == null) {
            throw new NullPointerException("paymentProcessEngineListener");
        }
        try {
            final PinVerificationResult pinResult = verifyPin(candidatePin, OperationKey.forOperation(OperationName.START_PAYMENT), null);
            if (pinResult == null) {
                paymentProcessEngineCallback.onStart();
            } else {
                switch (pinResult.getState()) {
                    case PASSCODE_CORRECT:
                        startPaymentAfterCheck(paymentProcessEngineCallback, timedOutCallback);
                        break;
                    case PASSCODE_INCORRECT:
                        ConfirmPinListener paymentPinListener = new ConfirmPinListener(this, paymentProcessEngineCallback, timedOutCallback);
                        requestPin(paymentProcessEngineCallback, paymentPinListener, null, pinResult.getRetryCount());
                        break;
                    case PASSCODE_INCORRECT_AND_BLOCKED:
                    case PASSCODE_BLOCKED:
                        paymentProcessEngineCallback.onFinish();
                        break;
                    default:
                        paymentProcessEngineCallback.onDeclined(DeclineReason.DECLINED, null);
                }
            }
        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        }
    }

    public void verifyPinAndContinue(String candidatePin,

                                     final PaymentEventListener paymentProcessEngineCallback,
                                     final ResultHandler timedOutCallback,
                                     final ExecutableAction runnable,
                                     final PaymentResult paymentResult,
                                     final boolean isIssuerUpdateRequired) throws GatewayException {
        if(candidatePin == null) {
            throw new NullPointerException("pin");
        }
        if(paymentProcessEngineCallback == null) {
            throw new NullPointerException("paymentProcessEngineCallback");
        }
        if(paymentResult == null) {
            throw new NullPointerException("paymentResult");
        }

        final OperationKey confirmKey = OperationKey.forOperation(OperationName.VERIFY_PIN);
        // The transaction-details outcomes are verified under CONFIRM_AUTOMATIC_PAYMENT, and every
        // other outcome under VERIFY_PIN.
        final OperationKey requestKey = paymentResult.getOutcome() == TransactionOutcome.REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS ||
                paymentResult.getOutcome() == TransactionOutcome.REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS_NO_TRX ?
                OperationKey.forOperation(OperationName.CONFIRM_AUTOMATIC_PAYMENT) : confirmKey;

        try {
            final PinVerificationResult pinResult = verifyPin(candidatePin, requestKey, null);
            if (pinResult == null) {
                paymentProcessEngineCallback.onStart();
            } else {
                final PinResult result = pinResult.getState();
                switch (result) {
                    case PASSCODE_CORRECT: {
                        // For the CTCNP reset outcome a correct PIN only confirms and clears the
                        // session. The payment is not resumed.
                        if (paymentResult.getOutcome() == TransactionOutcome.REQUIRES_CARD_PIN_FOR_CTCNP_THRESHOLD_RESET) {
                            paymentProcessEngineCallback.onVerified();
                            getPaymentCard().clearSession();
                        } else {
                            // The subclass hook runs before the prepared command resumes.
                            onCardEnabled();
                            // continue the payment with the prepared command
                            resumePayment(paymentProcessEngineCallback, timedOutCallback, runnable, paymentResult.getExtras());
                        }
                        break;
                    }
                    case PASSCODE_INCORRECT: {
                        // The retry keeps the same result, command and flag, so the next attempt
                        // continues the same transaction.
                        final PaymentPinListener paymentPinListener = new PaymentPinListener(
                                this, paymentProcessEngineCallback, timedOutCallback, runnable,
                                paymentResult, isIssuerUpdateRequired);

                        final int pinTries = pinResult.getRetryCount();
                        requestPin(paymentProcessEngineCallback, paymentPinListener, null, pinTries);
                        break;
                    }
                    case PASSCODE_BLOCKED:
                    case PASSCODE_INCORRECT_AND_BLOCKED:
                        paymentProcessEngineCallback.onFinish();
                        break;
                    default:
                        throw new CodedException(0, "Unknown pin verification result state: " + result);
                }
            }

        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        }
    }

    /**
     * A null old PIN is passed to the card as null. A wrong PIN asks for the old PIN again with
     * the attempts left. The session is cleared on every exit.
     */
    public void changePinWithOld(String oldPin, String newPin, PinConfirmCallback newPinCallback) throws GatewayException {
        if (newPin == null) {
            throw new NullPointerException("newPin");
        }
        if (newPinCallback == null) {
            throw new NullPointerException("enterNewPinListener");
        }

        byte[] pin = newPin.getBytes();
        if (!getPaymentCard().verifySignature(pin)) {
            throw new IllegalArgumentException("Invalid PIN format.");
        }
        try {
            final PinVerificationResult result = getPaymentCard().processCommandData(
                    oldPin == null ? null : oldPin.getBytes(), pin);
            final PinResult pinResult = result.getState();
            switch (pinResult) {
                case PASSCODE_CORRECT:
                    newPinCallback.finish();
                    break;
                case PASSCODE_INCORRECT:
                    final OldPinEntryImpl enterOldPinListener = new OldPinEntryImpl(this);
                    final PaymentFailure paymentFailure = createPinRequest(result.getRetryCount());
                    newPinCallback.enterOldPin(enterOldPinListener, paymentFailure);
                    break;
                case PASSCODE_BLOCKED:
                case PASSCODE_INCORRECT_AND_BLOCKED:
                    newPinCallback.showPinDialog();
                    break;
                default:
                    throw new CodedException(0, "Unknown pin verification result state: " + pinResult);
            }
        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        } finally {
            getPaymentCard().clearSession();
        }
    }

    @Override
    public boolean isEnabled() throws GatewayException {
        synchronized (PaymentCore.LOCK) {
            try {
                return paymentSession.isSupported(getPaymentCard().getEnvironmentConfig());
            } catch (PaymentException exception) {
                throw new GatewayException("Failed to obtain if card is default card",
                        exception);
            }
        }
    }

    protected CardLayout createPaymentDetails(boolean isUserAuthenticated) throws GatewayException {
        return null;
    }

    @Override
    public ApplicationInfo getSettings() throws GatewayException {
        // Both modes are always offered, and the default comes from the session.
        EnumSet options = EnumSet.of(PaymentMode.AUTOMATIC, PaymentMode.MANUAL);
        return new ApplicationInfo(getDefaultPaymentMode(), options);
    }

    /**
     * Connects before enabling. If enabling fails, the card is disconnected and its session
     * cleared before rethrowing, so it is not left connected.
     */
    public void startPaymentAfterCheck(final PaymentEventListener paymentProcessControl, final ResultHandler timedOutCallback) throws CodedException {

        getPaymentCard().connect();
        try {
            enableCard(paymentCard, false);
        } catch (final CodedException codedException) {
            getPaymentCard().disconnect();
            getPaymentCard().clearSession();
            throw codedException;
        }

        final PaymentStepTask command = new PaymentStepTask(this, paymentProcessControl, timedOutCallback);
        resumePayment(paymentProcessControl, timedOutCallback, command, null);
    }

    public void checkThenResume(final PaymentEventListener paymentProcessEngineProcessCallback, final ResultHandler masterResultHandler,
                                final ExecutableAction command, final PaymentExtras paymentData) throws GatewayException {
        try {
            onCardEnabled();
            resumePayment(paymentProcessEngineProcessCallback, masterResultHandler, command, paymentData);
        } catch (final CodedException exception) {
            throw PaymentCore.wrapEngineException(exception);
        }
    }

    /**
     * For a counter reset the failure carries the card counter, otherwise -1. It is never marked
     * as a retry.
     */
    protected PaymentFailure createCounterPinRequest(boolean forCounterReset) throws CodedException {
        CardDetails paymentCard = getPaymentCard().getResultCode();
        return new PaymentFailure(paymentCard.getMinLength(),paymentCard.getMaxLength(),
                forCounterReset ? getPaymentCard().getCounter() : -1, getPaymentTag(), false);
    }

    /**
     * Maps the secure element state to the public card state. Any state not listed throws
     * IllegalStateException.
     */
    @Override
    public com.jaldalor.payment.core.secureelement.CardState getOperations() {
        final CardState state = getPaymentCard().getSecureElement();
        final com.jaldalor.payment.core.secureelement.CardState mappedState;
        switch (state) {
            case VALID:
            case AUTHENTICATION_REQUIRED:
            case USER_PRESENCE_REQUIRED:
            case CHANGE_PIN_REQUIRED:
                mappedState = com.jaldalor.payment.core.secureelement.CardState.READY;
                break;
            case PERMANENTLY_BLOCKED:
            case PERMANENTLY_BLOCKED_ISSUER_APPROVAL:
            case BLOCKED:
                mappedState = com.jaldalor.payment.core.secureelement.CardState.APPLICATION_BLOCKED;
                break;
            case ISSUER_APPROVAL_REQUIRED:
                mappedState = com.jaldalor.payment.core.secureelement.CardState.ISSUER_UPDATE_REQUIRED;
                break;
            case PIN_BLOCKED:
                mappedState = com.jaldalor.payment.core.secureelement.CardState.PIN_BLOCKED;
                break;
            case LOST_AND_STOLEN_COUNTER_RESET_REQUIRED:
                mappedState = com.jaldalor.payment.core.secureelement.CardState.COUNTER_RESET_REQUIRED;
                break;
            case NOT_INITIALIZED:
                mappedState = com.jaldalor.payment.core.secureelement.CardState.NOT_INITIALIZED;
                break;
            default:
                throw new IllegalStateException("unknown payment card state");
        }
        return mappedState;
    }

    /**
     * Failures while releasing the card are logged, not thrown, so close never throws for them.
     */
    @Override
    public void close() {
        synchronized (PaymentCore.LOCK) {
            cancelCvmTimeout();
            try {
                // release card session
                getPaymentCard().refresh();
            } catch (CodedException ex) {
                Logger.warnWithCause("PAYMENT_CORE", "Failed to release card", ex);
            } catch (StatusException ex) {
                Logger.debug("PAYMENT_CORE", "Failed to release the card due of payment card status error", ex);
            }
        }
    }

    /**
     * Starts from a copy of the operations for the current state and removes those the cached
     * permissions disallow, so the state's own set stays whole for the next card.
     */
    @Override
    public Set getAids() {
        Logger.debug("PAYMENT_CORE", "Get possible operations for status: "
                + getPaymentCard().getSecureElement());

        final com.jaldalor.payment.core.CardState status = com.jaldalor.payment.core.CardState.fromStatus(getPaymentCard().getSecureElement());
        Set operations = EnumSet.copyOf(status.getOperations());

        operations.removeAll(getDisallowedOperations());
        return operations;
    }

    @Override
    public List getCards() {
        return new ArrayList();
    }

    public void cancelTransactionTimer() {
        if (transactionTimer != null) {
            transactionTimer.restart();
        }
    }

    /**
     * Stops the CVM timer without clearing the field. Activation failures are only logged, and the
     * session is cleared whatever happens.
     */
    @Override
    public void stopPayment() {
        // cancel the cvm timer
        applyUpdate(cvmResetTimer);
        // activate the card
        try {
            getPaymentCard().activate();
        } catch (final CodedException ce) {
            Logger.error("PAYMENT_CORE", ce.getMessage());
        }
        // clear any pending session
        getPaymentCard().clearSession();
    }

    /**
     * Order matters: the timer stops first so it cannot fire during teardown, then the card is
     * deselected, then the session is cancelled and marked idle.
     */
    public void resetPayment() throws GatewayException {
        // cancel the transaction timer
        applyUpdate(transactionTimer);
        // deselect card;
        getPaymentCard().disconnect();
        finishTransaction();
    }

    public void releaseCardLock() {
        getPaymentCard().clearSession();
    }

    protected PaymentFailure createCounterRequest() throws CodedException {
        int pinRetries = getPaymentCard().getCounter();
        CardDetails card = getPaymentCard().getResultCode();
        return new PaymentFailure(card.getMinLength(), card.getMaxLength(),
                pinRetries, getPaymentTag(), false);
    }

    protected String getPaymentTag() {
        return null;
    }

    protected void onCardEnabled() {
    }

    /**
     * Called when the card is permanently blocked and waits for issuer approval.
     */
    protected void onTransactionBlocked() throws CodedException {
    }

    /**
     * Whether a payment starts right away when no PIN is required.
     *
     * @return true by default
     */
    protected boolean shouldStartPayment() throws GatewayException {
        return true;
    }

    /**
     * Throws NullPointerException until setPaymentCard has supplied a card.
     */
    protected BasePaymentEngine getPaymentCard() {
        if(paymentCard != null) {
            return paymentCard;
        } else {
            throw new NullPointerException("paymentCard");
        }
    }

    /**
     * Hex form of the card key data, used to build the persisted storage keys. If the key data
     * cannot be read, the environment config identifier is used instead.
     */
    protected String getCardIdentifier() {
        byte[] keyData;
        try {
            keyData = getPaymentCard().getKeyData();
        } catch (CodedException exception) {
            Logger.debug("PAYMENT_CORE", "Failed to get payment card identifier", exception);
            keyData = getPaymentCard().getEnvironmentConfig().getIdentifier();
        }
        return HexUtils.toHexString(keyData);
    }
}
