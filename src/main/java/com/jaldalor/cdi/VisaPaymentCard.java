/*
 * Runs a payment applet on a secure element and acts as its card channel for the payment core. It
 * reads a protected data template and a four-byte CDI status through card commands and caches both
 * in fields. Methods use the template's MAV configuration bits to decide which operations need
 * cardholder verification, which requests the card supports and which authorization byte a VERIFY
 * sends. Most operations re-read the CDI, reset it and write it back. Issuer updates are delegated
 * to IssuerUpdateController; buildRequest may run a second update and then return the first one's
 * decision. getSession must load cardData before any method reads its MAV configuration, and the
 * resetRequired flag that buildRequest sets is consumed later by clearSession.
 */
package com.jaldalor.cdi;

import com.jaldalor.logging.Logger;
import com.jaldalor.card.apdu.GetDataCommand;
import com.jaldalor.payment.PaymentCore;
import com.jaldalor.payment.SecurePaymentEngine;
import com.jaldalor.e.a.payment.CardStatus;
import com.jaldalor.e.a.payment.PaymentCard;
import com.jaldalor.e.a.payment.StatusException;
import com.jaldalor.e.a.payment.StatusListener;
import com.jaldalor.emv.message.TransactionResult;
import com.jaldalor.emv.currency.CurrencyCode;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.model.AuthenticationState;
import com.jaldalor.payment.model.CardDetails;
import com.jaldalor.payment.model.CardDetailsResult;
import com.jaldalor.payment.model.CardState;
import com.jaldalor.payment.core.model.PaymentResponse;
import com.jaldalor.payment.model.OperationKey;
import com.jaldalor.payment.model.OperationName;
import com.jaldalor.payment.model.ModeResult;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.model.PaymentResult;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.model.TransactionOutcome;
import com.jaldalor.payment.model.TransactionStatus;
import com.jaldalor.payment.model.TransactionType;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.e.a.storage.AidStorageKeys;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.payment.timeout.TimeoutType;
import com.jaldalor.card.tlv.TwoByteTagParser;
import com.jaldalor.payment.transaction.mode.ModeDeclineReason;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.apdu.Aid;
import com.jaldalor.apdu.ApduCommand;
import com.jaldalor.tlv.TlvException;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

/**
 * VISA specific payment card.
 */
public class VisaPaymentCard extends PaymentCard implements SecurePaymentEngine, CardChannel {

    /**
     * Cached protected data template, filled lazily by getSession with the short record or by
     * getDeviceInfo with the full one; dropped in setFlags when a shareable session starts.
     */
    protected ProtectedDataTemplate cardData = null;
    /**
     * Cached key data from getKeyData; read once and reused while the object lives.
     */
    private byte[] identifier = null;
    /**
     * Cached CDI status; loadCdiData reads it only when empty unless a forced reload is asked for,
     * so code that needs the card's latest value passes true.
     */
    private CdiStatus cdiData = null;
    /**
     * Log format bytes read on the first successful log record and reused to parse every later
     * entry.
     */
    private byte[] transactionLogFormat = null;
    /**
     * Passed to validateAuthentication in buildRequest; true after an issuer update returned a
     * result and cleared once a final decision is returned.
     */
    private boolean issuerUpdateApplied = false;
    /**
     * Set from validateAuthentication in buildRequest; clearSession resets the CDI while it is
     * true and clears it only after that reset succeeds.
     */
    private boolean resetRequired = false;
    // decision of a previous issuer update that is returned by the following issuer update
    private ModeResult pendingIssuerDecision = null;

    /**
     * Passes every argument to PaymentCard; no card command is sent here, so the caches stay empty
     * until the first operation loads them.
     */
    public VisaPaymentCard(SecureElementConnection connection, PreferenceStore persistentStorage, Aid applicationId, boolean shareable, Integer featuresVersion) {
        super(connection, persistentStorage, applicationId, shareable, featuresVersion);
        issuerUpdateApplied = false;
    }

    /**
     * Returns the mobile application identifier, which is defined for the card.
     * If the maid wasn't defined, returns the application aid as maid.
     */
    private byte[] getMobileAppIdentifier() {
        // Any CodedException from the read is swallowed, so a card without this record falls back
        // to the application AID instead of failing.
        Logger.info("PAYMENT_CORE", "Get mobile application identifier (MAID)");
        byte[] result = null;
        try {
            result = readRecord((short) 0xCF).getProprietaryData();
        } catch (CodedException e) {
        }
        return (result != null) ? result : applicationId.getBytes();
    }

    /**
     * Returns the current cdi status object from the card.
     *
     * @throws CodedException
     */
    @SneakyThrows
    private CdiStatus readCdiData() {
        // @SneakyThrows lets the checked CodedException leave this method undeclared, so callers
        // such as loadCdiData see it without a throws clause.
        Logger.info("PAYMENT_CORE", "get CDI data");
        byte[] response = readRecord((short) 0x9F50).getIssuerData();
        // The status object is built from exactly four bytes; a missing or other-length value
        // gives code 4 rather than a partly filled status.
        if (response == null || response.length != 4) {
            throw new CodedException(4, "Failed to get the CDI data.");
        }
        return new CdiStatus(response);
    }

    /**
     * Reads back the numeric currency that setFlags stored for this application's description and
     * maps it through CurrencyCode.
     */
    private Currency getCardCurrency() {
        // Reads the numeric currency code that setFlags stores. An empty value gives null.
        // Integer.parseInt throws NumberFormatException when the value is missing.
        String value = persistentStorage.getValue(AidStorageKeys.
                applicationCurrencyKey(getDescription()));
        if (value != null && value.isEmpty()) {
            return null;
        }
        int code = Integer.parseInt(value);
        return CurrencyCode.getCurrency(code);
    }

    /**
     * getSession and loadCdiData run first because the check reads both cardData and cdiData.
     * Change is allowed only when MAV first byte bit 32 is set and the CDI does not ask for issuer
     * approval.
     */
    private boolean isPasscodeChangeAllowed() throws CodedException {
        getSession();
        loadCdiData(false);
        boolean mavESupport = cardData.getMavConfiguration().isFirstByteBit32();
        boolean issuerReferral = cdiData.isIssuerApprovalRequired();
        return mavESupport && !issuerReferral;
    }

    /**
     * Reads one transaction log entry and reports it as a ProcessingResult whose status is 0 with
     * details, 1 when no entry exists at that position, or 2 when the entry is skipped. The
     * handler is the parsed 0x9F4D record and supplies the log SFI and the count of log records.
     */
    private ProcessingResult readLogEntry(int sequence, CdiRecordHandler tlvLogEntryHandler, boolean onlineRequired)
            throws CodedException {
        if (tlvLogEntryHandler == null) {
            throw new NullPointerException("tlvLogEntryHandler");
        }
        // the last transaction will be on position one
        int transactionNumber = sequence > 0 ? sequence + 1 : 1;

        Logger.info("PAYMENT_CORE", String.format("Get log entry for: %d%d", sequence, 1));

        // so check if the transaction is available
        if (transactionNumber > tlvLogEntryHandler.getLogRecordNumber()) {
            Logger.warn("PAYMENT_CORE",
                    String.format("Index %d higher than max. entries in log: %d",
                            transactionNumber, tlvLogEntryHandler.getLogRecordNumber()));
            return new ProcessingResult(this, 1, null);
        }

        // get the log entry with read record
        byte sfi = (byte) (tlvLogEntryHandler.getLogSfi() | 0b100);
        Logger.info("PAYMENT_CORE", "Read transaction log.");
        byte[] response = exchangeApdu(new ReadRecordCommand((byte) transactionNumber, sfi), true);

        // check the result
        short statusWord = getStatusWordFromResponse(response);
        // Only 0x9000 is parsed. 0x6A83 and 0x6A86 are treated as "no record" (status 1) and every
        // other status word throws code 0.
        if (statusWord == (short) 0x9000) {
            // we have a result
            // get the transaction log format
            if (transactionLogFormat == null) {
                Logger.info("PAYMENT_CORE", "Get the transaction log format");
                // The format is read through GET DATA 0x9F4F only once, on the first successful
                // log read, and then reused from the field.
                transactionLogFormat = readRecord((short) 0x9F4F).getTransactionData();
            }

            // parse the log entry to details
            TransactionDataHandler transactionDetailHandler = new TransactionDataHandler();
            try {
                // The log format describes the fields of each raw record, so parsing walks the
                // whole format against the response from offset 0.
                TlvParser parser = new TlvParser(transactionLogFormat, response, 0,
                        transactionLogFormat.length, transactionDetailHandler);
                parser.parseAll();
            } catch (TlvException e) {
                String message = "Error while parsing the transaction log.";
                Logger.error("PAYMENT_CORE", message + e);
                throw new CodedException(3, "Failed to parse the transaction log.", e);
            }

            // parsed successfully, entries without outcome are only used when online is required
            if (onlineRequired || transactionDetailHandler.isOutcomeKnown()) {
                // transaction details can be used
                PaymentExtras paymentExtras = new PaymentExtras(transactionDetailHandler.getCurrency(),
                        transactionDetailHandler.getAmountAuthorized() == 0L
                                ? transactionDetailHandler.getAmountOther()
                                : transactionDetailHandler.getAmountAuthorized(),
                        transactionDetailHandler.getDate(),
                        transactionDetailHandler.getTransactionType(),
                        transactionDetailHandler.getMerchantId(),
                        transactionDetailHandler.getOutcome());

                // a refund declined offline is reported as refunded
                if (paymentExtras != null && paymentExtras.getType() == TransactionType.REFUND
                        && paymentExtras.getStatus() == TransactionStatus.DECLINED_OFFLINE) {
                    paymentExtras.setStatus(TransactionStatus.REFUNDED);
                }

                return new ProcessingResult(this, 0, paymentExtras);
            } else {
                // skip transaction as it cannot be used
                Logger.warn("PAYMENT_CORE", "No cryptogram for transaction " + transactionNumber);
                return new ProcessingResult(this, 2, null);
            }
        } else if (statusWord == 0x6A83
                || statusWord == 0x6A86) {
            // no transaction record available
            Logger.warn("PAYMENT_CORE", "No transaction record found.");
            return new ProcessingResult(this, 1, null);
        } else {
            // error to receive transaction log
            throw new CodedException(0, "Error while receiving transaction " +
                    "log: " + statusWord);
        }
    }

    /**
     * Writes the CDI data to the card.
     *
     * @param cdiData the new CDI data
     */
    private void getStatusWord(CdiStatus cdiData) throws CodedException {
        Logger.info("PAYMENT_CORE", "Update data CDI data");
        checkResponse(exchangeApdu(new PutDataCommand((short) 0x9F50,
                cdiData.toBytes()), false));
    }

    /**
     * Returns true if the mav type supports the reset of the card by a command.
     *
     * @param mavConfiguration the mav configuration
     * @return true if reset is supported
     */
    private boolean isMavResettable(MavConfiguration mavConfiguration) {
        if (mavConfiguration == null) {
            throw new NullPointerException("mavConfiguration");
        }
        return (!(mavConfiguration.isThirdByteBit64() && mavConfiguration.isThirdByteBit32()));
    }

    /**
     * Decides whether getLastResult must report ISSUER_UPDATE_REQUIRED. Nothing is required unless
     * MAV second byte bit 128 is set, which setFlags logs as mobile gateway support. The first
     * matching rule returns true: CDI flag A16 with zero first-byte high bits and second-byte bit
     * 64; CDI flag B16 with a transaction currency equal to the stored card currency; or high bits
     * 64 or 128 with an IURO configuration whose bit 32 matches flag A4 or whose bit 64 matches
     * flag A16.
     */
    private boolean isIssuerUpdateRequired(PaymentExtras extras) throws CodedException {
        // cdiData must already be loaded; getLastResult makes sure of this with a forced reload
        // before calling.
        if (cdiData == null) {
            throw new NullPointerException("cdiData are not set");
        }
        if (extras == null) {
            throw new CodedException(0, "Summary should have been obtained before.");
        }

        getSession();
        MavConfiguration configuration = cardData.getMavConfiguration();
        if (configuration == null) {
            throw new CodedException(6, "No MAV configuration");
        }

        if (configuration.isSecondByteBit128()) {
            // If mobile gateway is supported
            if (cdiData.isFlagA16Set() && configuration.getFirstByteHighBits() == 0) {
                if (configuration.isSecondByteBit64()) {
                    return true;
                }
            }

            if (cdiData.isFlagB16Set()) {
                // And the transaction currency equals the card currency.
                if (extras.getCurrency() != null && extras.getCurrency().equals(getCardCurrency())) {
                    return true;
                }
            }

            if (configuration.getFirstByteHighBits() == 64 || configuration.getFirstByteHighBits() == 128
            ) {
                MavIuroConfiguration iuroConfiguration = cardData.getMavIuroConfiguration();
                if (iuroConfiguration != null) {
                    if (iuroConfiguration.isFirstByteBit32() && cdiData.isFlagA4Set()) {
                        return true;
                    }
                    if (cdiData.isFlagA16Set() && iuroConfiguration.isFirstByteBit64()) {
                        return true;
                    }
                }
            }
        }
        // if we reach this return no update required
        return false;
    }

    /**
     * A new controller is made for each attempt. CdiException is passed on to buildRequest, which
     * turns it into a handled skip result.
     */
    private TransactionResult startIssuerUpdate(StatusListener listener, final ModeRequest request, final long transactionIdentifier)
            throws CodedException, CdiException {
        return new IssuerUpdateController().performUpdate(request, listener, this,
                transactionIdentifier);
    }

    /**
     * Verifies the pin according to the action which should be performed.
     *
     * @param passcode the passcode
     * @param action   the action for which the pin need to be verified
     * @return the internal status word of the command
     * @throws CodedException if there is an error in the communication
     */
    private byte[] verifyPinForAction(final byte[] passcode, final OperationKey action) throws CodedException {
        Logger.info("PAYMENT_CORE", "verifyCardPin visa for user action: " + action.toString());
        byte[] pin = encodePasscode(passcode);

        VerifyCommand verifyCommand;
        byte[] response;
        // 0x80 is the default authorization byte; the default case below also uses it unless the
        // CDI says consumer verification is not needed.
        byte authorization = (byte) 0x80;

        MavConfiguration configuration = cardData.getMavConfiguration();
        if (configuration == null) {
            throw new CodedException(6,
                    "No MAV configuration available");
        }

        switch (action.getName()) {
            case START_PAYMENT:
                // For START_PAYMENT the byte becomes 0xC0 instead of 0x80 when the MAV
                // configuration has any flag set.
                if (configuration.hasAnyFlagSet()) {
                    authorization = (byte) 0xC0;
                }
                break;

            case ISSUER_UPDATE:
                authorization = (byte) 0x40;
                break;

            case CONFIRM_AUTOMATIC_PAYMENT:
                authorization = configuration.hasAnyFlagSet() ? (byte) 0xD0 : (byte) 0x90;
                break;

            default:
                // Other actions load the CDI (cached, not forced) and send 0 as the authorization
                // byte when the status does not require consumer verification.
                loadCdiData(false);
                if (!cdiData.isConsumerVerificationRequired()) {
                    authorization = (byte) 0;
                }
                break;
        }

        verifyCommand = new VerifyCommand(pin, authorization);

        response = exchangeApdu(verifyCommand, false);
        // clear is called right after the exchange so the command holding the encoded passcode is
        // not kept; the response is returned unchanged.
        verifyCommand.clear();

        return response;
    }

    /**
     * Resets the CDI status and writes it back, re-applying the blocked and disabled flags in
     * manual mode. The forceReset argument is not read in this body; every caller gets the same
     * steps.
     */
    private void resetCdi(boolean forceReset) throws CodedException, StatusException {
        Logger.info("PAYMENT_CORE", "reset cdi");
        getSession();
        MavConfiguration mavESupport = cardData.getMavConfiguration();

        // get the latest cdi status
        loadCdiData(false);

        // The mode is a stored string; Boolean.parseBoolean gives false for null or anything but
        // "true", so a missing setting counts as manual mode.
        boolean autoPaymentMode =
                Boolean.parseBoolean(persistentStorage.getValue(AidStorageKeys.
                        automaticPaymentModeKey(getDescription())));

        Logger.debug("PAYMENT_CORE", "Reset CDI in automatic mode: " + autoPaymentMode);

        // In automatic mode without authentication, a disabled CDI, or a blocked CDI when MAV
        // third-byte bit 32 is set, stops the reset with AUTHENTICATION_REQUIRED before anything
        // is written.
        if (autoPaymentMode && authenticationState == AuthenticationState.NOT_AUTHENTICATED) {
            if (cdiData.isDisabled()) {
                Logger.error("PAYMENT_CORE", "CardHolder verification required.");
                throw new StatusException(CardStatus.AUTHENTICATION_REQUIRED, "Cardholder " +
                        "verification before reset of card holder verification is required.");
            }
            if (cdiData.isBlocked() && mavESupport.isThirdByteBit32()) {
                Logger.error("PAYMENT_CORE", "Reset AAR not allowed.");
                throw new StatusException(CardStatus.AUTHENTICATION_REQUIRED, "Cardholder " +
                        "verification before reset of application access restricted is required.");
            }
        }

        // This case is only logged; the reset below still goes ahead.
        if (mavESupport.getFirstByteHighBits() == 0 && cdiData.isFlagC1Set()) {
            Logger.error("PAYMENT_CORE", "User presence before reset of the corresponding flag.");
        }

        // The reset is made on the cached copy first; the flags below change that copy, and
        // nothing reaches the card until getStatusWord writes it.
        cdiData.reset();

        // in manual mode without authentication the card holder verification is required again
        if (!autoPaymentMode
                && authenticationState == AuthenticationState.NOT_AUTHENTICATED) {

            if (isMavResettable(mavESupport)) {
                cdiData.setBlocked(true);
            }
            Logger.debug("PAYMENT_CORE", "Reset CDI --> set requires card holder verification");
            cdiData.setDisabled(true);
        }

        // After the write the CDI is reloaded with force, so the cache holds what the card stored
        // rather than the local copy.
        getStatusWord(cdiData);
        loadCdiData(true);
    }

    /**
     * With false this loads only when nothing is cached; with true it always reads again. The
     * readCdiData exception passes through undeclared.
     */
    private void loadCdiData(boolean forceUpdate) {
        if (forceUpdate || cdiData == null) {
            cdiData = readCdiData();
        }
    }

    @Override
    public int resolveCode(TimeoutType type, OperationKey action) {
        int result;
        switch (type) {
            case DUAL_TAP_RESET_TIMEOUT:
                result = PaymentCore.getInstance().getPropertiesProvider().getPriority();
                break;
            default:
                switch (action.getName()) {
                    case START_PAYMENT:
                        // fall through
                    case ISSUER_UPDATE:
                        // fall through
                    case ISSUER_UPDATE_TOP_UP:
                        // fall through
                    case ISSUER_UPDATE_BALANCE_ENQUIRY:
                        // fall through
                    case CHANGE_PIN:
                        // fall through
                    case MANAGE_PAYMENT_MODE:
                        result = 0;
                        break;
                    default:
                        result = PaymentCore.getInstance().getPropertiesProvider().getPriority();
                }
        }
        return result;
    }

    @Override
    public CdiRecordHandler readRecord(final short identifier) throws CodedException {
        CdiRecordHandler recordHandler = new CdiRecordHandler();
        // The mask undoes sign extension of the short: (short) 0x9F50 is -24752, and masking with
        // 0xFFFF restores 40784, which is 0x9F50.
        byte[] template = checkResponse(exchangeApdu(new GetDataCommand(identifier & 0xFFFF), true));

        try {
            new TwoByteTagParser(template, 0, template.length, recordHandler).processAll();
        } catch (TlvException e) {
            throw new CodedException(5, "Failed to parse get data command response: " + e, e);
        }
        return recordHandler;
    }

    @Override
    public PinVerificationResult processResponse(byte[] oldPin, OperationKey action) throws CodedException {
        return createPinResult(verifyPinForAction(oldPin, action));
    }

    @Override
    public PinVerificationResult processCommandData(byte[] oldPin, byte[] newPin) throws CodedException {
        Logger.info("PAYMENT_CORE", "change pin visa");

        if (!isPasscodeChangeAllowed()) {
            throw new CodedException(16,
                    "User is not allowed to change the pass-code.");
        }

        byte[] encodedOldPasscode = encodePasscode(oldPin);
        byte[] encodedNewPasscode = encodePasscode(newPin);

        // concat the old and the new pin
        byte[] pinChangeTemplate = new byte[encodedOldPasscode.length + encodedNewPasscode.length];
        System.arraycopy(encodedOldPasscode, 0, pinChangeTemplate, 0, encodedOldPasscode.length);
        System.arraycopy(encodedNewPasscode, 0, pinChangeTemplate, encodedOldPasscode.length, encodedNewPasscode.length);

        byte[] result = exchangeApdu(new CdiSelectCommand(pinChangeTemplate), false);

        return createPinResult(result);
    }

    @Override
    public PaymentResponse getDetails() throws CodedException {
        Logger.info("PAYMENT_CORE", Logger.callerMethodName());
        if (cardData != null) {
            cardData.clearSecondaryFields();
        }
        getSession();

        String accountInformation = cardData.getFieldEightText();
        String availableBalance = cardData.getFieldSixText();
        String usageServiceRestrictions = cardData.getFieldSevenText();
        return new PaymentResponse(availableBalance, usageServiceRestrictions, accountInformation);
    }

    @Override
    @SneakyThrows
    public ModeResult buildRequest(StatusListener listener, ModeRequest request, long transactionIdentifier) {
        // Runs an issuer update and turns the outcome into a ModeResult. A first CodedException
        // with code 18 triggers one more attempt, and any other error or a second failure ends the
        // loop with the error kept. A CdiException returns at once with a handled, disallowed
        // result and skips the CDI re-read below.
        CodedException updateError = null;
        TransactionResult updateResult = null;
        boolean retried = false;
        while (updateError == null && updateResult == null) {
            try {
                updateResult = startIssuerUpdate(listener, request, transactionIdentifier);
            } catch (CodedException ex) {
                Logger.errorWithCause("PAYMENT_CORE", "Failed to execute the issuer update", ex);
                if (ex.getCode() == 18 && !retried) {
                    // retry the issuer update once
                    retried = true;
                } else {
                    updateError = ex;
                }
            } catch (CdiException ex) {
                // Skip
                ModeResult skipDecision = new ModeResult(request, false, null);
                skipDecision.setHandled(true);
                return skipDecision;
            }
        }

        // always re-read the cdi
        loadCdiData(true);
        CardState cardState = getSecureElement();
        try {
            resetRequired = cdiData.validateAuthentication(cardState == CardState.PIN_BLOCKED,
                    cardState == CardState.BLOCKED, issuerUpdateApplied);
            handleCardStatus(CardStatus.VALID);
        } catch (StatusException cardStateError) {
            handleCardStatus(cardStateError.getStatus());
        }

        // Set before the decision logic so a recursive call below passes true to
        // validateAuthentication for the second update.
        issuerUpdateApplied = updateResult != null;

        ModeResult result;
        if (updateResult != null) {
            // check the issuer result
            boolean approved = false;
            boolean updateProgress = false;
            ModeDeclineReason declineReason = null;

            // A second update happens only when the card still needs issuer approval after this
            // one and no earlier decision is stored; the stored field then keeps the recursion to
            // one extra call.
            boolean retryIssuerUpdate = (getSecureElement() == CardState.ISSUER_APPROVAL_REQUIRED)
                    && (pendingIssuerDecision == null);

            // PENDING counts as approved with the progress flag set; DECLINED and any other status
            // fall through to the general IU_DECLINED reason.
            switch (updateResult.getStatus()) {
                case SUCCESS:
                    approved = true;
                    break;
                case PENDING:
                    approved = true;
                    updateProgress = true;
                    break;
                case DECLINED_BY_LINKED_ACCOUNT:
                    declineReason = ModeDeclineReason.IU_DECLINED_BY_LINKED_ACCOUNT;
                    break;
                case DECLINED_NO_LINKED_ACCOUNT:
                    declineReason = ModeDeclineReason.IU_DECLINED_NO_LINKED_ACCOUNT;
                    break;
                case DECLINED:
                default:
                    declineReason = ModeDeclineReason.IU_DECLINED;
            }

            String accountInformation = null;
            // Only the first account's information is reported; a null or empty array leaves it
            // null.
            if (updateResult.getAccounts() != null && updateResult.getAccounts().length > 0) {
                accountInformation = updateResult.getAccounts()[0].getInformation();
            }

            if (retryIssuerUpdate) {
                // remember decision
                pendingIssuerDecision = new ModeResult(request, approved, declineReason,
                        accountInformation, updateResult.getAdditionalData(), updateProgress);
                // Retry issuer update
                result = buildRequest(listener, request, transactionIdentifier);
            } else {
                if (pendingIssuerDecision == null) {
                    result = new ModeResult(request, approved, declineReason,
                            accountInformation, updateResult.getAdditionalData(), updateProgress);
                } else {
                    result = new ModeResult(
                            pendingIssuerDecision.getRequest(),
                            pendingIssuerDecision.isAllowed(),
                            pendingIssuerDecision.getDeclineReason(),
                            pendingIssuerDecision.getReason(),
                            pendingIssuerDecision.getDetail(),
                            pendingIssuerDecision.isConfirmed());
                }
                // Both fields are cleared once a final decision is returned, so the next call
                // starts without a stored decision.
                pendingIssuerDecision = null;
                issuerUpdateApplied = false;
            }
        } else if (pendingIssuerDecision != null){
            // return stored issuer update decision
            result = new ModeResult(
                    pendingIssuerDecision.getRequest(),
                    pendingIssuerDecision.isAllowed(),
                    pendingIssuerDecision.getDeclineReason(),
                    pendingIssuerDecision.getReason(),
                    pendingIssuerDecision.getDetail(),
                    pendingIssuerDecision.isConfirmed());
            pendingIssuerDecision = null;
        } else if (updateError != null) {
            // no successful start
            throw updateError;
        } else {
            // no updated performed. So it is unable to handle.
            result = new ModeResult(request, false, ModeDeclineReason.IU_DECLINED, null, null,
                    false);
        }
        return result;
    }

    @Override
    public CardDetailsResult getDeviceInfo(boolean authenticate) throws CodedException {
        Logger.info("PAYMENT_CORE", "getPaymentCardDetails visa");
        if (cardData != null) {
            cardData.clearSecondaryFields();
        }

        CardDetailsResult details;
        if (!authenticate || authenticationState != AuthenticationState.AUTHENTICATED) {
            Logger.debug("PAYMENT_CORE", "is not authenticated");
            getSession();
            details = new CardDetailsResult(cardData.getFieldFiveText());
        } else {
            Logger.debug("PAYMENT_CORE", "is authenticated");
            cardData = loadProtectedData(true);
            details = new CardDetailsResult(cardData.getFieldTwoText(),
                    cardData.getFieldThreeText(),
                    cardData.getFieldOneText(),
                    cardData.getFieldFourText());
            // Secondary fields are cleared once the details object is built, and getSession then
            // runs so later callers still find a template with a MAV configuration.
            cardData.clearSecondaryFields();
            getSession();
        }
        return details;
    }

    @Override
    public void applyConfig(PaymentMode mode, boolean terminalEMV) throws CodedException {
        super.applyConfig(mode, terminalEMV);
        if (!terminalEMV) {
            try {
                resetCdi(false);
                activate();
            } catch (StatusException ex) {
                throw new CodedException(16, "Reset CDI failure.", ex);
            }
        }
    }

    @Override
    public void setFlags(boolean shareable, boolean selectByData, boolean publicSession) throws CodedException {
        Logger.info("PAYMENT_CORE", "initialize visa");
        super.setFlags(shareable, selectByData, publicSession);

        if (shareable) {
            if (cardData != null) {
                cardData.clearSecondaryFields();
                cardData = null;
            }

            // start a session
            getSession();

            // invalidate the passcode
            activate();

            // reset the cdi
            try {
                resetCdi(false);
            } catch (StatusException ex) {
                Logger.warn("PAYMENT_CORE", "Status exception while reset CDI: " + ex);
                handleCardStatus(ex.getStatus());
                return;
            }

            // load the updated information
            loadCdiData(true);
        } else {
            // Without sharing, the cached CDI is reused when present and read only when missing.
            loadCdiData(false);
        }

        try {
            // checkStatus and the second reset can throw a StatusException; it is caught at the
            // end of the method and passed to handleCardStatus rather than thrown.
            cdiData.checkStatus();
            resetCdi(false);

            if (selectByData) {
                MavConfiguration mavESupport = cardData.getMavConfiguration();

                if (mavESupport.isSecondByteBit128()) {
                    Logger.info("PAYMENT_CORE", "Mobile gateway is supported");
                    // retrieve the issuer update information and store them
                    String countryISO = readRecord((short) 0x9F57).getIssuerCountryCode();
                    CurrencyCode currencyCode = readRecord((short) 0x9F51).getApplicationCurrency();
                    // A null currency is stored as an empty string; getCardCurrency then returns
                    // null for it.
                    String currency = (currencyCode == null) ? "" : String.valueOf(currencyCode.getNumericCode());

                    persistentStorage.setValue(
                            AidStorageKeys.issuerCountryCodeKey(getDescription()),
                            countryISO
                    );

                    persistentStorage.setValue(
                            AidStorageKeys.applicationCurrencyKey(getDescription()),
                            currency
                    );

                    // Missing gateway host and port are stored as empty strings, so each key gets
                    // a value whenever this block runs.
                    String ipAddress = cardData.getGatewayHost() == null ?
                            "" : cardData.getGatewayHost();
                    String portNumber = cardData.getGatewayPort() == null ?
                            "" : String.valueOf(cardData.getGatewayPort());

                    persistentStorage.setValue(
                            AidStorageKeys.issuerUpdateIpAddressKey(getDescription()),
                            ipAddress
                    );

                    persistentStorage.setValue(
                            AidStorageKeys.issuerUpdatePortNumberKey(getDescription()),
                            portNumber
                    );

                    // check for approaching ATC limit
                    if (mavESupport.isSecondByteBit128() && !publicSession) {
                        // retrieve ATC information
                        CdiRecordHandler atcTagHandler = readRecord((short) 0x9F36);
                        if (atcTagHandler == null) {
                            Logger.error("PAYMENT_CORE", "Failed to obtain ATC");
                        } else if (atcTagHandler.getAtc() != 0x00 && atcTagHandler.getAtc() != 0x01) {
                            throw new StatusException(CardStatus.ISSUER_APPROVAL_REQUIRED,
                                    "Issuer approval required due of ATC exceedeed");
                        }
                    }
                }
            }
        } catch (StatusException ex) {
            Logger.warn("PAYMENT_CORE", "Status exception check CDI on start up: " + ex);
            handleCardStatus(ex.getStatus());
        }
    }

    @Override
    public boolean canHandle(ModeRequest request) {
        boolean result = false;
        try {
            getSession();
            MavConfiguration mavESupport = cardData.getMavConfiguration();

            if (mavESupport == null) {
                Logger.error("PAYMENT_CORE", "No MAV configuration available");
            } else {
                switch (request) {
                    case UPDATE_REQUEST: // fall through
                    case RESET_PASSCODE:
                        result = mavESupport.isSecondByteBit128();
                        break;
                    case BALANCE_ENQUIRY:
                        result = mavESupport.isSecondByteBit64();
                        break;
                    case TOP_UP:
                        result = mavESupport.isSecondByteBit16();
                        break;
                    case UNLOAD:
                        result = mavESupport.isThirdByteBit128();
                        break;
                    case CARD_NOT_PRESENT:
                        result = mavESupport.isSecondByteBit8();
                        break;
                    default:
                        break;
                }
            }
        } catch (CodedException ex) {
            Logger.error("PAYMENT_CORE", "Failed to obtain unprotected data");
        }
        return result;
    }

    /**
     * Sends the command to the card and returns the checked response data.
     *
     * @param apduCommand the apdu command to send to the card
     * @return the data sent by the card
     * @throws CodedException if any communication problem occurs
     */
    @Override
    public byte[] transmit(final ApduCommand apduCommand) throws CodedException {
        if (apduCommand == null) {
            throw new NullPointerException("command");
        }

        return checkResponse(exchangeApdu(apduCommand, false));
    }

    @Override
    public ProtectedDataTemplate getSession() throws CodedException {
        if (cardData == null || cardData.getMavConfiguration() == null) {
            cardData = loadProtectedData(false);
        }
        return cardData;
    }

    protected ProtectedDataTemplate loadProtectedData(boolean full) throws CodedException {
        // Reads the template through CdiReadRecordCommand and passes the full flag to the template
        // so it parses the matching layout.
        Logger.info("PAYMENT_CORE", "get protected data. Full data: " + String.valueOf(full));
        // record 0 holds the full data set, record 1 the short one
        byte recordNumber = (full) ? (byte) 0x00 : (byte) 0x01;

        byte[] response = checkResponse(exchangeApdu(new CdiReadRecordCommand(recordNumber), true));

        return new ProtectedDataTemplate(response, full);
    }

    @Override
    public boolean checkPermission(OperationKey action) throws CodedException {
        Logger.info("PAYMENT_CORE", "is card pin required visa for action: " + action.toString());

        boolean result = false;
        // Check supported action.
        switch (action.getName()) {
            case START_PAYMENT:
                // For start payment.
                loadCdiData(false);
                // With third-byte bit 64 (low-risk payments), verification is needed only when the
                // CDI is disabled, or when it is blocked and third-byte bit 32 is set; without
                // that bit every payment needs it.
                if (cardData.getMavConfiguration().isThirdByteBit64()) {
                    // If low risk payment is supported.
                    if (cdiData.isDisabled() ||
                            (cardData.getMavConfiguration().isThirdByteBit32() && cdiData.isBlocked())) {
                        result = true;
                    }
                } else {
                    // Else
                    result = true;
                }
                break;

            case GET_CARD_DETAILS:
                result = true;
                break;

            // Transactions, issuer info and option changes fall through with result false and need
            // no verification.
            case GET_TRANSACTIONS:
            case GET_ISSUER_INFO:
            case CHANGE_OPTIONS:
                break;

            case ISSUER_UPDATE:
                loadCdiData(false);
                // Verification is asked for only when the passcode is not blocked, no issuer
                // approval is pending, an IURO configuration exists, and IURO bit 64 with CDI flag
                // A4 is not set without IURO bit 16.
                if (!cdiData.isPasscodeBlocked() && !cdiData.isIssuerApprovalRequired()) {
                    getSession();
                    MavIuroConfiguration mavIuroConfiguration = cardData.getMavIuroConfiguration();

                    if (mavIuroConfiguration != null) {
                        if (!mavIuroConfiguration.isFirstByteBit64() || !cdiData.isFlagA4Set()
                                || mavIuroConfiguration.isFirstByteBit16()) {

                            MavConfiguration configuration = cardData.getMavConfiguration();
                            if (!cdiData.isIssuerApprovalRequired()
                                    || (configuration != null && !configuration.isThirdByteBit8())) {
                                result = true;
                            }
                        }
                    }
                }
                break;
            case ISSUER_UPDATE_TOP_UP:
                getSession();
                MavConfiguration mavESupport = cardData.getMavConfiguration();
                // Top-up needs verification unless second-byte bit 2 is set; balance enquiry below
                // uses second-byte bit 32 the same way. A missing configuration gives false.
                if (mavESupport != null && !mavESupport.isSecondByteBit2()) {
                    result = true;
                }
                break;
            case ISSUER_UPDATE_BALANCE_ENQUIRY:
                getSession();
                mavESupport = cardData.getMavConfiguration();
                if (mavESupport != null && !mavESupport.isSecondByteBit32()) {
                    result = true;
                }
                break;
            case MANAGE_PAYMENT_MODE:
                // Switching to automatic mode needs verification; switching to manual does not.
                switch (action.getPaymentMode()) {
                    case AUTOMATIC:
                        result = true;
                        break;
                    case MANUAL:
                        result = false;
                        break;
                    default:
                        throw new IllegalStateException(
                                "Unexpected user action: " + action);
                }
                break;
            default:
                throw new IllegalStateException(
                        "Unexpected user action: " + action);
        }

        return result;
    }

    /**
     * Sends the request to the card without checking the status word.
     *
     * @param command the command to send to the card
     * @return the raw message exchanged with the card
     * @throws CodedException if any communication problem occurs
     */
    @Override
    public byte[] transmitRaw(final ApduCommand command) throws CodedException {
        if (command == null) {
            throw new NullPointerException("command");
        }
        return exchangeApdu(command, true);
    }

    /**
     * Sends the request and returns it's status word as short.
     *
     * @param command the command to send to the card
     * @return the status word
     * @throws CodedException if any communication problem occurs
     */
    @Override
    public short transmitForStatus(final ApduCommand command) throws CodedException {
        // Sends without checkResponse so callers can branch on the status word themselves.
        if (command == null) {
            throw new NullPointerException("command");
        }
        return getStatusWordFromResponse(exchangeApdu(command, false));
    }

    /**
     * Returns true unless the card is permanently blocked.
     *
     * @return false if the card is permanently blocked
     */
    @Override
    public boolean isConnected2() {
        // Reads the secure element state twice, once for each permanently blocked state.
        return getSecureElement() != CardState.PERMANENTLY_BLOCKED && getSecureElement() != CardState.PERMANENTLY_BLOCKED_ISSUER_APPROVAL;
    }

    @Override
    public PreferenceStore getTerminalInfo() {
        return persistentStorage;
    }

    /**
     * Encodes ASCII digit passcodes into an 8-byte block: a 0x2 nibble with the length, then two
     * digits per byte, 0xF padding the last odd digit, then 0xFF to the end. For "1234": 0x24,
     * 0x12, 0x34, then five 0xFF bytes. For "12345": 0x25, 0x12, 0x34, 0x5F, then four 0xFF bytes.
     * A null passcode gives CdiConstants.DEFAULT_TEMPLATE instead.
     */
    protected byte[] encodePasscode(byte[] pinRAW) {
        byte[] pin;
        if (pinRAW == null) {
            pin = CdiConstants.DEFAULT_TEMPLATE;
        } else {
            int length = pinRAW.length;

            // Passcodes that verifySignature rejects throw IllegalArgumentException before any
            // byte is built.
            if (!verifySignature(pinRAW)) {
                throw new IllegalArgumentException("Passcode length must be between 4-6 digits");
            }

            pin = new byte[8];
            pin[0] = (byte) (0x20 | length);

            // transform the passcode
            int index = 0;
            int position = 1;
            while (index < length && position <= 8) {
                // Each character minus '0' gives its digit value; the first digit of a pair goes
                // in the high nibble.
                byte result = (byte) ((byte) (pinRAW[index++] - '0') << 4);
                if (index < length) {
                    result += (byte) (pinRAW[index++] - '0');
                } else {
                    result += 0x0F;
                }
                pin[position++] = result;
            }

            // With at most six digits the loop ends by position 4, so this fill always pads the
            // rest of the block.
            if (position < 8) {
                Arrays.fill(pin, position, 8, (byte) 0xFF);
            }
        }
        return pin;
    }

    /**
     * Returns the unique identifier for the card, which is read once and then cached.
     *
     * @return the unique identifier for the card
     */
    @Override
    public byte[] getKeyData() {
        Logger.info("PAYMENT_CORE", "getIdentifier");
        if (identifier == null) {
            identifier = getMobileAppIdentifier();
        }
        return identifier;
    }

    /**
     * Prepares the card so we can start the payment.
     *
     * @throws CodedException if the card could not been prepared for a payment
     */
    @Override
    public void connect() throws CodedException {
        Logger.info("PAYMENT_CORE", "prepareForPayment");

        // check if the user is allowed to make a payment
        if (checkPermission(OperationKey.forOperation(OperationName.START_PAYMENT))
                && authenticationState != AuthenticationState.AUTHENTICATED) {
            throw new CodedException(14,
                    "Verification required but not performed.");
        }

        try {
            resetCdi(false);
        } catch (StatusException ex) {
            throw new CodedException(16,
                    "Reset of CDI not possible: " + ex.getStatus(),
                    ex);
        }
    }

    /**
     * Stops the payment.
     */
    @Override
    public void disconnect() {
        Logger.info("PAYMENT_CORE", "stopPayment");

        try {
            activate();
            try {
                resetCdi(false);
            } catch (StatusException ex) {
                Logger.error("PAYMENT_CORE",
                        "Failed to stop payment for VISA because the reset of CDI failed: " + ex);
            }
        } catch (CodedException ex) {
            Logger.error("PAYMENT_CORE", "Failed to stop payment for VISA: " + ex);
        }
    }

    /**
     * Returns the payment result which was before executed by the card.
     *
     * @return the last payment result
     * @throws CodedException if there is an error in the communication
     */
    @Override
    public PaymentResult getLastResult() throws CodedException {
        Logger.info("PAYMENT_CORE", "check payment result visa");

        // get the latest transaction outcome
        loadCdiData(true);
        TransactionOutcome outcome = cdiData.getTransactionOutcome();
        PaymentExtras details = null;

        if (cdiData.requiresOnline()) {
            // get the tlv format
            CdiRecordHandler tlvRecordHandler = readRecord((short) 0x9F4D);

            // get latest transaction details
            ProcessingResult result = readLogEntry(0, tlvRecordHandler, true);
            if (result == null || result.getDetails() == null) {
                throw new CodedException(0, "No transaction log received.");
            } else {
                details = result.getDetails();
            }

            // modify outcome according the authorization and cdi status
            if (outcome == TransactionOutcome.DECLINED_OFFLINE //
                    && details != null //
                    && details.getType() == TransactionType.REFUND) {
                // a refund declined offline is reported as success
                outcome = TransactionOutcome.SUCCESS;
            }

            // requires card pin has a higher priority than the ctcnp threshold
            if (cdiData.isPinRequired()) {
                outcome = TransactionOutcome.REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS;
            } else if (cdiData.isCtcnpResetThresholdExceeded()) {
                outcome = TransactionOutcome.REQUIRES_CARD_PIN_FOR_CTCNP_THRESHOLD_RESET;
            } else if (isIssuerUpdateRequired(details)) {
                outcome = TransactionOutcome.ISSUER_UPDATE_REQUIRED;
            }
        } else if (cdiData.isPinRequired()) {
            outcome = TransactionOutcome.REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS_NO_TRX;
        }

        // we retrieved the information we reset the cdi
        try {
            // The CDI is reset after every successful read, even when an override was chosen; a
            // status failure becomes code 16 and no result is returned.
            resetCdi(false);
        } catch (StatusException ex) {
            Logger.error("PAYMENT_CORE", "PaymentCardStatusException while reset CDI: " + ex);
            throw new CodedException(16,
                    "PaymentCardStatusException while reset CDI: " + ex);
        }

        return new PaymentResult(outcome, details);
    }

    /**
     * Returns the last transaction details from the log. If no log is available just a list with no
     * entries is returned.
     *
     * @return a list with the last transactions
     * @throws CodedException if there is an error in the communication
     */
    @Override
    public List getRecords() throws CodedException {
        Logger.info("PAYMENT_CORE", "get transactions visa");

        // we need to get the log entries
        CdiRecordHandler tlvLogEntryHandler = readRecord((short) 0x9F4D);
        List transactions = new ArrayList();

        int transactionLogCount = tlvLogEntryHandler.getLogRecordNumber();

        if (transactionLogCount <= 0) {
            Logger.debug("PAYMENT_CORE", "No log entries available");
            return transactions;
        }

        Logger.debug("PAYMENT_CORE", String.format("Get %d number of transactions", transactionLogCount));

        // loop through the different entries
        for (int i = 0; i < transactionLogCount; i++) {
            ProcessingResult result = readLogEntry(i, tlvLogEntryHandler, false);

            switch (result.getStatus()) {
                case 0:
                    // add result to list
                    transactions.add(result.getDetails());
                    break;
                case 1:
                    Logger.debug("PAYMENT_CORE", String.format(
                            "Break as trx number %d is not available", i));
                    return transactions;
                case 2:
                    // skip result as we don't have extra information
                    break;
                default:
                    throw new CodedException(16,
                            "Invalid transaction result status received");
            }
        }

        return transactions;
    }

    /**
     * Releases the card and finishes the session.
     *
     * @throws CodedException  if there is an error in the communication
     * @throws StatusException if the card is in an unexpected state
     */
    @Override
    public void refresh() throws CodedException, StatusException {
        Logger.info("PAYMENT_CORE", "release visa");
        try {
            // reset the card
            resetCdi(true);
            // invalidate the pin
            activate();
            // clear the secondary field in the buffer
            cardData.clearSecondaryFields();
        } finally {
            // clear session and release data
            super.refresh();
        }
    }

    @Override
    public void clearSession() {
        Logger.info("PAYMENT_CORE", "Terminate session");
        byte[] sessionTerminationHeader = CdiConstants.ISSUER_TEMPLATE;
        try {
            checkResponse(exchangeApdu(new ApduCommand(sessionTerminationHeader[0],
                    sessionTerminationHeader[1], sessionTerminationHeader[2],
                    sessionTerminationHeader[3]), false));
        } catch (CodedException ex) {
            Logger.error("PAYMENT_CORE", "Failed to terminate session: " + ex);
        }

        // need to reset on clean up
        if (resetRequired) {
            try {
                resetCdi(false);
                resetRequired = false;
            } catch (StatusException ex) {
                Logger.errorWithCause("PAYMENT_CORE", "Failed to reset the CDI on clean up", ex);
            } catch (CodedException ex) {
                Logger.errorWithCause("PAYMENT_CORE", "Failed to reset the CDI on clean up", ex);
            }
        }

        super.clearSession();
    }

    /**
     * Invalidates the passcode so that the user has to verify
     * itself again.
     *
     * @throws CodedException if there is an error in the communication
     */
    @Override
    public void activate() throws CodedException {
        Logger.info("PAYMENT_CORE", "invalidatePasscode");
        exchangeApdu(new PutDataCommand((short) 0x9F17), false);
        authenticationState = AuthenticationState.NOT_AUTHENTICATED;
    }

    @Override
    public boolean isLocked() throws CodedException {
        return isPasscodeChangeAllowed();
    }

    @Override
    public CardDetails getResultCode() {
        return new CardDetails(4, 6);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSecure() {
        boolean result = false;
        try {
            getSession();
            MavConfiguration configuration = cardData.getMavConfiguration();

            if (configuration == null) {
                Logger.error("PAYMENT_CORE", "No MAV configuration available");
            } else {
                result = configuration.isFirstByteBit16();
            }
        } catch (CodedException ex) {
            Logger.error("PAYMENT_CORE", "Failed to obtain unprotected data");
        }
        return result;
    }


    @Override
    public boolean hasPendingOperation() {
        return true;
    }
}
