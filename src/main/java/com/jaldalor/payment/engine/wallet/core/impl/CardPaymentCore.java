/*
 * Implements the card-backed payment core by delegating each operation to an engine built in the
 * constructor and also registered with the base class. The PIN-guarded flows (issuer update,
 * option change and PIN change) first call verifyPin with an operation key and then branch on the
 * result: a correct PIN proceeds, an incorrect one re-prompts with the retry count, and a blocked
 * one goes to the listener's blocked path. Engine CodedExceptions become GatewayException through
 * PaymentCore.wrapEngineException, except in verifyAndNotify, getPaymentTag and onCardEnabled,
 * which handle them locally. Batch processing and record writing hold PaymentCore.LOCK.
 */
package com.jaldalor.payment.engine.wallet.core.impl;

import com.jaldalor.apdu.Aid;
import com.jaldalor.logging.Logger;
import com.jaldalor.payment.PaymentEngine;
import com.jaldalor.payment.PaymentCore;
import com.jaldalor.card.pin.MasterCardPaymentCore;
import com.jaldalor.card.pin.Configuration;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.payment.model.OperationKey;
import com.jaldalor.payment.model.OperationName;
import com.jaldalor.payment.model.PinResult;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.payment.core.PaymentCardBase;
import com.jaldalor.e.a.f.request.CardRequestHandler;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentSession;
import com.jaldalor.payment.transaction.entry.EntryHandler;
import com.jaldalor.payment.transaction.entry.EntryResult;
import com.jaldalor.payment.transaction.entry.impl.EntryHandlerImpl;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;
import com.jaldalor.payment.transaction.pin.OldPinCallback;
import com.jaldalor.payment.transaction.pin.impl.OldPinEntryImpl;
import com.jaldalor.e.a.f.b.pinprompt.PinEntryController;
import com.jaldalor.e.a.f.b.pinprompt.PinEntryListener;
import com.jaldalor.e.a.f.b.pinprompt.impl.PaymentCardPinPrompt;

import java.util.List;

/**
 * Payment core.
 *
 */
public class CardPaymentCore extends PaymentCardBase {
    /**
     * Set once in the constructor and used directly by the methods here, as well as being handed
     * to the base class through setPaymentCard.
     */
    private PaymentEngine engine;

    public CardPaymentCore(PaymentSession paymentSession,
                           PreferenceStore store, SecureElementConnection port, Aid aid, boolean autoConfiguration,
                           Integer counterThreshold,
                           CardRequestHandler requestHandler) {
        super(paymentSession, store);
        // The super call has to come first, so the engine is built only afterwards, from the
        // remaining constructor arguments.
        engine = new MasterCardPaymentCore(port, store, aid, autoConfiguration, counterThreshold, requestHandler);
        setPaymentCard(engine);
    }

    @Override
    public List transmitCommands(List options)
            throws GatewayException {
        // Null options are rejected before the lock is taken.
        if (options == null) {
            throw new NullPointerException("options");
        }

        // Processing and session clearing run under the shared PaymentCore.LOCK, so other
        // operations holding that lock cannot run between them.
        synchronized (PaymentCore.LOCK) {
            try {
                List result = engine.processApplications(options);
                // clearSession is reached only when processApplications returns normally; if it
                // throws a CodedException, the session is left as it is and the exception is
                // wrapped.
                engine.clearSession();

                return result;
            } catch (CodedException e) {
                throw PaymentCore.wrapEngineException(e);
            }
        }
    }

    /**
     * Applies the configuration and notifies the result.
     */
    void verifyAndNotify(EntryResult result, Configuration configuration) {
        boolean updated;

        try {
            engine.configure(configuration);

            updated = true;
        } catch (CodedException e) {
            updated = false;
        } finally {
            // Clearing in finally runs whether configure succeeded or failed, and it happens
            // before the listener is told the outcome.
            getPaymentCard().clearSession();
        }

        // Exactly one of the two callbacks fires, chosen only by whether configure threw.
        if (updated) {
            result.onSuccess();
        } else {
            result.onFailure();
        }
    }

    @Override
    public void applyUpdate(EntryHandler handler)
            throws GatewayException {
        try {
            // The configuration is read now and handed to EntryHandlerImpl together with this
            // core, so later entry handling receives this snapshot.
            final Configuration configuration = engine.getConfiguration();
            handler.enterEntry(new EntryHandlerImpl(this, configuration), createCounterRequest());
        } catch (CodedException e) {
            throw PaymentCore.wrapEngineException(e);
        }
    }

    @Override
    public void runCommand(PaymentModeHandler modeHandler) {
        // This core does not support the operation, so every call throws IllegalStateException.
        throw new IllegalStateException("issuer update not applicaple");
    }

    public void confirmOptions(PinEntryListener enterPinListener, List options)
            throws GatewayException {
        if (enterPinListener == null) {
            throw new NullPointerException("enterPinListener");
        }

        if (options == null) {
            throw new NullPointerException("options");
        }

        try {
            // If setApplications throws, abort is not reached and the caller gets the wrapped
            // exception.
            engine.setApplications(options);

            enterPinListener.abort();
        } catch (CodedException e) {
            throw PaymentCore.wrapEngineException(e);
        }
    }

    @Override
    public void writeRecords(PinEntryController setOptionsListener, List options)
            throws GatewayException {
        if (setOptionsListener == null) {
            throw new NullPointerException("setOptionsListener");
        }

        if (options == null) {
            throw new NullPointerException("options");
        }

        synchronized (PaymentCore.LOCK) {
            try {
                // The engine is reset before the counter is read, so the check below sees the
                // value after the reset.
                engine.reset();

                // A counter of zero or less (for example 0) resets the listener without prompting;
                // a positive counter (for example 3) requests a PIN, using a prompt that carries
                // these options.
                if (getPaymentCard().getCounter() <= 0) {
                    setOptionsListener.reset();
                } else {
                    setOptionsListener.requestPin(new PaymentCardPinPrompt(this, options), createCounterRequest());
                }
            } catch (CodedException e) {
                throw PaymentCore.wrapEngineException(e);
            }
        }
    }

    @Override
    public void enterOldPin(String oldPin, OldPinCallback enterOldPinListener) throws GatewayException {
        if (oldPin == null) {
            throw new NullPointerException("oldPin");
        }

        // The PIN bytes are encoded with the platform default charset; a failed signature check
        // rejects the PIN before any verification, so no retry is consumed.
        if ((oldPin != null) && !getPaymentCard().verifySignature(oldPin.getBytes())) {
            throw new IllegalArgumentException("pin format is invalid.");
        }

        changePinChecked(oldPin, enterOldPinListener);
    }

    public void updateIssuerWithPin(String pin, EntryHandler optionalPinCheckListener, Configuration configuration)
            throws GatewayException {
        if (pin == null) {
            throw new NullPointerException("pin");
        }

        if (optionalPinCheckListener == null) {
            throw new NullPointerException("optionalPinCheckListener");
        }

        try {
            // The result is checked against the issuer-update operation key; a null result is
            // taken to mean the PIN format is invalid.
            PinVerificationResult result = verifyPin(pin,
                    OperationKey.forOperation(OperationName.ISSUER_UPDATE), null);
            if (result == null) {
                // IllegalArgumentException is not a CodedException, so it escapes the catch below
                // without being wrapped.
                throw new IllegalArgumentException("invalid PIN format");
            }

            switch (result.getState()) {
                case PASSCODE_CORRECT:
                    verifyAndNotify(optionalPinCheckListener.getResult(), configuration);
                    break;

                case PASSCODE_INCORRECT:
                    // The caller is prompted again with a fresh handler over the same
                    // configuration, plus the remaining retry count.
                    optionalPinCheckListener.enterEntry(new EntryHandlerImpl(this, configuration),
                            createPinRequest(result.getRetryCount()));
                    break;

                case PASSCODE_INCORRECT_AND_BLOCKED:
                case PASSCODE_BLOCKED:
                    optionalPinCheckListener.showEntry();
                    break;

                default:
                    // This CodedException is caught by the enclosing handler and reaches the
                    // caller as a GatewayException.
                    throw new CodedException(0, "Unknown pin verification result state: " + result.getState());
            }
        } catch (CodedException e) {
            throw PaymentCore.wrapEngineException(e);
        }
    }

    public void changeOptionsWithPin(String pin, PinEntryListener enterPinListener, List options) throws GatewayException {
        if (pin == null) {
            throw new NullPointerException("pin");
        }

        if (enterPinListener == null) {
            throw new NullPointerException("enterPinListener");
        }

        if (options == null) {
            throw new NullPointerException("options");
        }

        try {
            PinVerificationResult result = verifyPin(pin,
                    OperationKey.forOperation(OperationName.CHANGE_OPTIONS),
                    null);

            if (result == null) {
                throw new IllegalArgumentException("PIN format is invalid.");
            }

            PinResult verificationResult = result.getState();
            switch (verificationResult) {
                case PASSCODE_CORRECT:
                    // A correct PIN applies the options and then aborts the listener's prompt.
                    confirmOptions(enterPinListener, options);
                    break;

                case PASSCODE_INCORRECT:
                    // An incorrect PIN re-prompts with a PaymentCardPinPrompt holding the same
                    // options and the remaining retry count.
                    enterPinListener.requestPin(new PaymentCardPinPrompt(this, options),
                            createPinRequest(result.getRetryCount()));
                    break;

                case PASSCODE_BLOCKED:
                case PASSCODE_INCORRECT_AND_BLOCKED:
                    // Both blocked outcomes reset the listener instead of prompting again.
                    enterPinListener.reset();
                    break;

                default:
                    throw new CodedException(0, "Unknown pin verification result state: " + verificationResult);
            }
        } catch (CodedException e) {
            throw PaymentCore.wrapEngineException(e);
        }
    }

    @Override
    protected CardLayout createPaymentDetails(boolean changePinRequired)
            throws GatewayException {
        try {
            return engine.getTransactionInfo(changePinRequired);
        } catch (CodedException e) {
            throw PaymentCore.wrapEngineException(e);
        }
    }

    public void changePinChecked(String pin, OldPinCallback enterOldPinListener) throws GatewayException {
        if (pin == null) {
            throw new NullPointerException("pin");
        }

        try {
            PinVerificationResult result = verifyPin(pin,
                    OperationKey.forOperation(OperationName.CHANGE_PIN), null);

            if (result == null) {
                throw new IllegalArgumentException("invalid pin format");
            }

            PinResult verificationResult = result.getState();
            switch (verificationResult) {
                case PASSCODE_CORRECT:
                    // The base-class method is called with a null PIN; calling this class's own
                    // override instead would throw NullPointerException on that null.
                    super.enterOldPin(null, enterOldPinListener);
                    break;

                case PASSCODE_INCORRECT:
                    // A new OldPinEntryImpl bound to this core is passed along with the retry
                    // count for the next attempt.
                    enterOldPinListener.enterOldPin(new OldPinEntryImpl(this),
                            createPinRequest(result.getRetryCount()));
                    break;

                case PASSCODE_INCORRECT_AND_BLOCKED:
                case PASSCODE_BLOCKED:
                    enterOldPinListener.showPinDialog();
                    break;

                default:
                    throw new CodedException(0, "Unknown pin verification result state: " + verificationResult);
            }
        } catch (CodedException e) {
            throw PaymentCore.wrapEngineException(e);
        }
    }

    @Override
    public List getCards() {
        return engine.getApplications();
    }

    @Override
    protected String getPaymentTag() {
        String tag;

        try {
            tag = engine.getStatus();
        } catch (CodedException e) {
            // Failure is logged and null is returned, so callers receive null rather than an
            // exception.
            Logger.errorWithCause("PAYMENT_CORE", "Failed to obtain the security word", e);
            tag = null;
        }

        return tag;
    }

    @Override
    protected void onCardEnabled() {
        try {
            engine.initialize();
        } catch (CodedException e) {
            // Initialization failure is logged and swallowed, so enabling the card goes ahead.
            Logger.errorWithCause("PAYMENT_CORE", "Failed set the acknowledgement after payment", e);
        }
    }

    /**
     * Signals the start of a payment.
     */
    @Override
    protected boolean shouldStartPayment() throws GatewayException {
        try {
            OperationKey key = OperationKey.forOperation(OperationName.START_PAYMENT);
            // Initialization runs only when access to START_PAYMENT is granted; the method returns
            // true either way, for example still true when checkAccess returns false.
            if (engine.checkAccess(key)) {
                engine.initialize();
            }

            return true;
        } catch (CodedException ex) {
            throw PaymentCore.wrapEngineException(ex);
        }
    }
}
