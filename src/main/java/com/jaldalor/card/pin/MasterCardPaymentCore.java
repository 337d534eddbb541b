/*
 * Drives one card payment application over a secure element connection by sending APDUs and
 * turning the card's answers into payment model objects. The operations read the status flags
 * (DF51), timeouts, the card layout, the card holder options (DF48) and the transaction history,
 * verify and change the PIN, and report the last payment result. They also run a two-step GENERATE
 * AC exchange with an issuer update proxy called in between. getConfiguration collects the AIP,
 * PAN and PAN sequence number from the AFL records, and configure forwards these three values to
 * the proxy. The instance keeps two pieces of state: a cached security word, and a flag that
 * setFlags sets and isLocked reads. Reading the transaction history closes the connection, and
 * getLastResult resets the transaction context only after a result has been built.
 */
package com.jaldalor.card.pin;

import com.jaldalor.apdu.Aid;
import com.jaldalor.apdu.ApduResponse;
import com.jaldalor.smartcard.ReadRecordRequest;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.card.apdu.FourByteRecord;
import com.jaldalor.card.apdu.GenerateAcCommand;
import com.jaldalor.card.apdu.GenerateAcResponse;
import com.jaldalor.card.apdu.GetDataCommand;
import com.jaldalor.card.apdu.GetProcessingOptionsCommand;
import com.jaldalor.card.apdu.GetProcessingOptionsResponse;
import com.jaldalor.card.apdu.RecordList;
import com.jaldalor.card.apdu.VerifyPinCommand;
import com.jaldalor.payment.PaymentEngine;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.card.tlv.BerLengthParser;
import com.jaldalor.card.tlv.TlvUtils;
import com.jaldalor.e.a.payment.CardStatus;
import com.jaldalor.e.a.payment.PaymentCard;
import com.jaldalor.e.a.payment.StatusException;
import com.jaldalor.emv.currency.CurrencyCode;
import com.jaldalor.card.pin.layout.CardLayout;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.payment.model.CardDetails;
import com.jaldalor.payment.model.OperationKey;
import com.jaldalor.payment.model.OperationName;
import com.jaldalor.payment.model.OptionEntry;
import com.jaldalor.payment.model.AckPinRequirement;
import com.jaldalor.payment.model.OptionRequirement;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.model.PaymentResult;
import com.jaldalor.payment.model.PinResult;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.model.TransactionOutcome;
import com.jaldalor.payment.model.TransactionType;
import com.jaldalor.payment.model.TransactionStatus;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.e.a.f.request.CardRequestHandler;
import com.jaldalor.e.a.f.request.IssuerUpdateRequest;
import com.jaldalor.e.a.f.request.RequestException;
import com.jaldalor.e.a.f.request.RequestResponse;
import com.jaldalor.e.a.f.request.RequestResult;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.payment.timeout.TimeoutType;
import com.jaldalor.logging.Logger;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the PaymentEngine operations on top of the PaymentCard base; every card exchange in
 * this class passes false as the second argument of exchangeApdu.
 */
public class MasterCardPaymentCore extends PaymentCard implements
        PaymentEngine {

    /**
     * Caches the DF50 value once getStatus has read a non-blank value; while it stays null, each
     * getStatus call reads the card again.
     */
    private String securityWord = null;

    /**
     * Set by setFlags from bit 0x10 of the first AIP byte and returned by isLocked; it stays false
     * until setFlags runs, and it is also false when the processing options cannot be parsed.
     */
    private boolean cardFlag = false;

    /** Issuer update proxy. */
    private CardRequestHandler issuerUpdateProxy;

    /**
     * Create new object.
     * 
     * @param connection
     *            connection
     * @param preferenceStore
     *            preference store
     * @param applicationId
     *            application 
     * @param isPrimaryApplication
     *            whether it is primary application
     * @param universalTransactionLimit
     * 			  universal transaction limit
     * @param issuerUpdateProxy
     *            issuer update proxy the way to go when performing issuer
     *            update session
     */
    public MasterCardPaymentCore(SecureElementConnection connection,
            PreferenceStore preferenceStore, Aid applicationId,
            boolean isPrimaryApplication, Integer universalTransactionLimit,
            CardRequestHandler issuerUpdateProxy) {
        super(connection, preferenceStore, applicationId,
                isPrimaryApplication, universalTransactionLimit);
        // isEnabled treats a null proxy as unsupported.
        this.issuerUpdateProxy = issuerUpdateProxy;
    }

    /**
     * Read transaction history.
     * 
     * @return transaction history
     * @throws CodedException operation failed
     */
    private List readTransactionHistory() throws CodedException {
        Logger.info("PAYMENT_CORE", "get transactions master card");

        ArrayList transactionHistory = new ArrayList();
        
        // Records are read from SFI 11, starting at record 1. Example: records 1 to 3 answer 9000
        // and record 4 answers any other status except 6A82 or 6A86, so the list holds three
        // records.
        int recordNumber = 1;
        while (true) {
            byte[] response = exchangeApdu(new ReadRecordRequest(11, recordNumber), false);
            
            // The status word is taken from the last two bytes of the raw response, and the whole
            // response, status bytes included, is stored in the CardRecord.
            short statusWord = TlvUtils.readShort(response, response.length - 2);
            if (statusWord == (short) 0x9000) {
                byte[] transactionHistoryRecord = response;
                transactionHistory.add((new CardRecord(transactionHistoryRecord)));   
                recordNumber++;
                // The byte cast leaves record numbers 1 to 127 unchanged; a value of 128 would
                // turn into -128.
                recordNumber = (byte) recordNumber;
            }
            else if (statusWord == 0x6A82 || statusWord == 0x6A86) {
                // The connection is closed before throwing, so the abort does not leave it open;
                // the error code is 16.
                closeConnection();
                throw new CodedException(16,
                        "Incorrect P1/P2 parameter in the ReadRecord APDU command.");
            } else {
                break;
            }
        }
        // The connection is closed here when the loop ends normally; the 6A82 and 6A86 path
        // closes it before throwing.
        closeConnection();
        return transactionHistory;
    }


    
    private ResponseFormat readStatusFlags() throws CodedException {
        // The response must start with tag DF 51 followed by a length byte of 17 (0x11); any other
        // shape, or a TlvException, becomes error code 4. Each caller triggers a fresh GET DATA,
        // because the result is not cached.
        byte[] response = checkResponse(exchangeApdu(new GetDataCommand(0xDF51), false));

        if (response != null && response.length >= 3 && response[0] == (byte) 0xDF && response[1] == 0x51 && response[2] == 17) {
            // The value length is the length of checkResponse's output minus the three header
            // bytes; the length byte itself is not used to size the copy.
            byte [] value = new byte[response.length - 3];
            System.arraycopy(response, 3, value, 0, value.length);
            try {
            	return new ResponseFormat(value);
            } catch (TlvException e) {
            	throw new CodedException(4,
                        "TLV parsing failed.");
			}
        } else {
            throw new CodedException(4,
                    "TLV parsing failed.");
        }
    }
    
    /**
     * Try to get card layout data from either DF47 or DF0A, depending on the
     * situation.
     * 
     * @return card layout data or {@code null} if card layout data is missing
     * @throws CodedException operation failed
     */
    private CardLayout getCardLoadData()
            throws CodedException {
        
        // DF0A is tried only when DF47 gives null, that is, on a wrong tag, a response shorter
        // than 3 bytes or a parse failure. A CodedException from the DF47 read propagates and
        // skips the fallback.
        CardLayout result = readCardLoadDataDf47();

        if (result == null) {
            result = readCardLoadDataDf0A();
        }

        return result;
    }

    /**
     * Try to read card layout data from DF47.
     * 
     * @return object containing card layout data or {@code null} if card layout
     *         data is not available
     * @throws CodedException operation failed
     */
    private CardLayout readCardLoadDataDf47() throws CodedException {
        byte[] response = checkResponse(exchangeApdu(new GetDataCommand(0xDF47), false));

        // Only the two tag bytes are checked here, and the whole response, header included, goes
        // to CardLayout. A parse failure is logged and mapped to null, not to an error.
        if (response != null && response.length >= 3 && response[0] == (byte) 0xDF && response[1] == 0x47) {
            try {
                return new CardLayout(response);
            } catch (TlvException e) {
                Logger.info("PAYMENT_CORE", 
                        "CLD is not available because parsing fails.");
                return null;
            }
        } else {
            Logger.debug("PAYMENT_CORE", 
                    "Unexpected response for get CLD from DF47.");
            return null;
        }
    }
    
    /**
     * Try to read card layout data from DF0A.
     * 
     * @return object containing card layout data or {@code null} if card layout
     *         data is not available
     * @throws CodedException operation failed
     */
    private CardLayout readCardLoadDataDf0A() throws CodedException {
        byte[] response = checkResponse(exchangeApdu(new GetDataCommand(0xDF0A), false));
        
        // Same checks as the DF47 read, but for tag DF 0A; a null result here makes
        // getCardLoadData return null.
        if (response != null && response.length >= 3 && response[0] == (byte) 0xDF && response[1] == 0x0A) {
            try {
                return new CardLayout(response);
            } catch (TlvException e) {
                Logger.info("PAYMENT_CORE", 
                        "CLD is not available because parsing fails.");
                return null;
            }
        } else {
            Logger.debug("PAYMENT_CORE", 
                    "Unexpected response for get CLD from DF0A.");
            return null;
        }
    }

    private BitFlags readCardHolderOptions() throws CodedException {
        byte[] response = checkResponse(exchangeApdu(new GetDataCommand(0xDF48), false));   
        
        // The response must be exactly four bytes: tag DF 48 (72 is 0x48), a length byte of 1, and
        // one value byte. Anything else becomes error code 4.
        if (response == null || response.length != 4 || response[0] != (byte) 0xDF
                || response[1] != 72 || response[2] != 1) {
            throw new CodedException(4,
                    "TLV parsing failed.");
        }

        try {
            // Only the single option byte is wrapped; setApplications changes bits in this object
            // and writes the whole byte back.
            return new BitFlags(new byte[]{response[3]});
        } catch (TlvException e) {
            throw new CodedException(4,
                    "TLV parsing failed.");
        }
    }
    

    private byte[] getProcessingOptionsResponse() throws CodedException {
        // The raw response is returned without a status check; verifyCardPin and reset ignore it,
        // while setFlags and getConfiguration parse it.
        return exchangeApdu(new GetProcessingOptionsCommand(), false);
    }
    
    private byte[] generateUnpredictableNumber() {
        SecureRandom rand = new SecureRandom();

        // The exclusive bound 0x7F000000 keeps the value between 0 and 0x7EFFFFFF, so the first
        // byte is 0x00 to 0x7E and the value is never negative. Example: 0x1A2B3C gives
        // "001a2b3c", which is the bytes 00 1A 2B 3C.
        int hex = rand.nextInt(0x7F000000);

        // Convert the number to a hex string of eight digits, the four bytes of the number.
        String hexString = String.format("%08x", hex);

        byte[] parseHexString = HexUtils.parseHex(hexString, "");
        return parseHexString;
    }
    
 
    /**
     * Reset transaction context.
     */
    private void resetTransactionContext() throws CodedException {
        // Success requires the last two bytes to be 0x90 0x00; -112 is 0x90 as a signed byte.
        // getLastResult and disconnect call this after their other work.
        byte[] response = exchangeApdu(new ReadRecordApdu((short) 4), false);

        if (response == null || response.length < 2
                || response[response.length - 2] != -112
                || response[response.length - 1] != 0) {
            throw new CodedException(4,
                    "Reset transaction context failed.");
        }
    }
    
    /**
     * Parse amount from BCD representation.
     * 
     * @param data
     *            data to be parsed
     * @param startIndex
     *            first byte index
     * @param size
     *            array size
     * @return integer value
     */
    private static long parseBcdAmount(byte[] data, int startIndex, int size) {
        long result = 0;
        byte left;
        byte right;

        // A startIndex equal to the array length is rejected even when size is 0, so an empty
        // array always throws.
        if (startIndex >= data.length || startIndex + size > data.length) {
            throw new ArrayIndexOutOfBoundsException();
        }

        for (int i = startIndex; i < startIndex + size; i++) {

            // The byte is promoted to a sign-extended int, and the 0x0F mask keeps only the high
            // nibble. Example: 0x95 becomes int -107, and (-107 >>> 4) & 0x0F is 9.
            left = (byte) ((data[i] >>> 4) & 0x0F);

            right = (byte) (data[i] & 0x0F);

            // A nibble above 9 is not BCD; the IllegalArgumentException has no message, and the
            // callers in this class do not catch it.
            if (left > 9 || right > 9) {
                throw new IllegalArgumentException();
            }

            // Add decimal values of both parts to the result.
            result = (result * 10 + left) * 10 + right;
        }

        return result;
    }
    
    
    
    /**
     * Build result from transaction context.
     * 
     * @param transactionContext
     *            transaction context
     * @return payment result
     * @throws CodedException operation failed
     */
    private PaymentResult buildResultFromContext(ResponseHeader transactionContext)
            throws CodedException {
        if (transactionContext == null) {
            throw new NullPointerException("transactionContext");
        }

    
        // Any one of the four context flags is enough to mark the result as needing an issuer
        // update.
        boolean issuerUpdateRequired = transactionContext.getSecureFlag()
                || transactionContext.getStreamFlag()
                || transactionContext.getExtendedFlag()
                || transactionContext.getFinalFlag();
        
        // The proxy is asked on every call, using this application's AID.
        boolean issuerUpdateSupported = issuerUpdateProxy.isSupported(applicationId);

        // Verify that the current payment action requires an issuer update
        // request and that this operation is supported.
        TransactionOutcome status = issuerUpdateRequired && issuerUpdateSupported ? TransactionOutcome.ISSUER_UPDATE_REQUIRED
                : TransactionOutcome.SUCCESS;
        // The amount and currency come from the context and the date is the current time; the
        // status is filled in below from the card history.
        PaymentExtras transactionDetails = buildAmountFromContext(transactionContext);

        // Get last transaction and set results
        List transactionHistory = readTransactionHistory();

        // There is no transaction in history after having a context defined.
        if (transactionHistory.size() < 1) {
            throw new CodedException(0,
                    "No transaction in the transaction history after context defined.");
        }
 
        // Index 0 holds record 1, the first record read, and its card verification results decide
        // the reported status.
        CardRecord transaction = (CardRecord) transactionHistory.get(0);

        // toVerificationResult throws error code 0 when the result value is not 0, 1 or 2.
        transactionDetails.setStatus(toVerificationResult(new ProfileFlags(transaction.getCardVerificationResults())));
        return new PaymentResult(status, transactionDetails);
    }
    
    /**
     * Build transaction details from record.
     * 
     * @param record
     *            transaction history record
     * @return payment info
     * @throws CodedException operation failed
     */
    private PaymentExtras buildTransactionRecord(CardRecord record)
            throws CodedException {
        // The amount is read from the first six bytes of the record's amount, giving up to 12
        // decimal digits.
        long amount = parseBcdAmount(record.getAmount(), 0, 6);
        // Integer.parseInt throws NumberFormatException when the rendered currency string is not
        // decimal digits; that exception is not caught here.
        Currency currency = CurrencyCode.getCurrency(Integer
                .parseInt(BcdUtils.toDebugString(record.getCurrencyCode())));
        String transactionDateHex = BcdUtils.toDebugString(record.getTransactionDate());

        // The date digits are parsed as yyMMdd with a new formatter on every call; a
        // ParseException gives a null date rather than an error.
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        Date transactionDate;
        try {
            transactionDate = formatter.parse(transactionDateHex);
        } catch (ParseException e) {
            transactionDate = null;
        }

        TransactionStatus verificationResult = toVerificationResult(new ProfileFlags(
                record.getCardVerificationResults()));

        // The type is always UNKNOWN, and the status comes from the record's own verification
        // results.
        return new PaymentExtras(currency, amount, (Date) transactionDate,
                TransactionType.UNKNOWN, null, verificationResult);
    }

    /**
     * Check verification result.
     * 
     * @param cardVerificationResults
     *            transaction verification results
     * @return real transaction result
     * @throws CodedException invalid transaction outcome
     */
    private TransactionStatus toVerificationResult(
            ProfileFlags cardVerificationResults) throws CodedException {
        if (cardVerificationResults == null) {
            throw new NullPointerException("cardVerificationResults");
        }

        TransactionStatus verificationResult;
        
        byte transactionResult = cardVerificationResults.getTransactionResult();
        
        // The mapping is 2 to SENT_ONLINE, 0 to DECLINED_OFFLINE and 1 to APPROVED_OFFLINE; any
        // other value throws error code 0.
        if (transactionResult == 2) {
            verificationResult = TransactionStatus.SENT_ONLINE;
        } else if (transactionResult == 0) {
            verificationResult = TransactionStatus.DECLINED_OFFLINE;
        } else if (transactionResult == 1) {
            verificationResult = TransactionStatus.APPROVED_OFFLINE;
        } else {
            throw new CodedException(0, "Invalid transaction result.");
        }

        return verificationResult;
    }
    
    private void setCardHolderOptions(BitFlags newCardHolderOptions) throws CodedException {

        // The whole option byte is written back to DF48 with PUT DATA; any status other than 9000
        // becomes error code 15.
        byte[] response = exchangeApdu(new PutDataApdu((short) 0xDF48, newCardHolderOptions.toBytes()), false);
               
        if (TlvUtils.readShort(response, response.length - 2) != (short) 0x9000) {
            throw new CodedException(15,
                    "Cannot set card holder options.");
        }
    }
    
    private byte[] sendReadRecord(int sfi, int record) throws CodedException {
        // Unlike the history loop, this path passes the response through checkResponse;
        // getConfiguration uses it for every AFL record.
        byte[] response = exchangeApdu(new ReadRecordRequest(sfi, record), false);
        return checkResponse(response);
    }
    
    /**
     * Build amount from transaction context.
     * 
     * @param transactionContext
     *            transaction context
     * @return payment amount
     */
    private PaymentExtras buildAmountFromContext(ResponseHeader transactionContext) { 
        if (transactionContext == null) {
            throw new NullPointerException("transactionContext");
        }
        // The full length of the context amount array is decoded as BCD, so a non-BCD nibble
        // throws IllegalArgumentException.
        long amount = parseBcdAmount(transactionContext.getAmount(), 0,
                transactionContext.getAmount().length);
        Currency currency = CurrencyCode.getCurrency(transactionContext.getCurrencyCode());

        // The type, the extra field and the status stay null here; buildResultFromContext sets the
        // status afterwards.
        return new PaymentExtras(currency, amount, new Date(), null, null,
                null);
    }
    
    /**
     * Verify requested pin.
     * 
     * @param oldPin
     *            pin block
     * @param operationKey
     *            operation key
     * @return response APDU
     * @throws CodedException operation failed
     */
    private byte[] verifyCardPin(byte[] oldPin, OperationKey operationKey)
            throws CodedException {
        Logger.info("PAYMENT_CORE", 
                "verifyCardPin master card for user action: "
                        + operationKey.toString());
        
        // For CHANGE_PIN, GET PROCESSING OPTIONS is sent before VERIFY, and its response is
        // discarded.
        if (operationKey.getName() == OperationName.CHANGE_PIN) {
            getProcessingOptionsResponse();
        }
        
        // The raw response, with its status bytes, is returned unchecked; processResponse hands it
        // to createPinResult.
        byte[] response = exchangeApdu(new VerifyPinCommand(oldPin), false);
                
        return response;
    }
    
    /**
     * Build result based on first tap.
     * 
     * @param transactionContext
     *            first tap details
     * @return payment result
     * @throws CodedException no reason for the first tap was given
     */
    private PaymentResult buildFirstTapResult(ResponseHeader transactionContext) throws CodedException {
        if (transactionContext == null) {
            throw new NullPointerException("transactionContext");
        }

        PaymentResult result;

        // The PIN check comes first, so when both statuses are 2 the result asks for the card PIN,
        // not for a confirmation. When neither is 2, error code 16 is thrown.
        if (transactionContext.getPinStatus() == 2) {
            result = new PaymentResult(
                    TransactionOutcome.REQUIRES_CARD_PIN_FOR_TRANSACTION_DETAILS, null);
        } else if (transactionContext.getAcknowledgementStatus() == 2) {
            result = new PaymentResult(TransactionOutcome.REQUIRES_CONFIRMATION, null);
        } else {
            throw new CodedException(16,
                    "First tap detected but no reason was given.");
        }

        return result;
    }
    
    private GenerateAcResponse sendFirstGenerateAc(
            byte[] transactionData) throws CodedException {

         // The first GENERATE AC uses 0x80 as its control byte and the second uses 0x40; a
         // response that GenerateAcResponse rejects becomes error code 4, with the cause kept.
         GenerateAcCommand generateApdu = new GenerateAcCommand(
                (byte) 0x80, transactionData);

        byte[] response = exchangeApdu(generateApdu, false);

        try {
            return new GenerateAcResponse(response);
        } catch (IllegalArgumentException e) {
            throw new CodedException(4,
                    "Invalid response APDU.", e);
        }
    }
    
    private GenerateAcResponse sendSecondGenerateAc(byte[] transactionData) throws CodedException {
        GenerateAcCommand generateApdu = new GenerateAcCommand(
                (byte) 0x40, transactionData);

        byte[] response = exchangeApdu(generateApdu, false);

        // The full second response is logged as hex at debug level before it is parsed.
        Logger.debug("PAYMENT_CORE", 
                "Second generate AC response: " + HexUtils.toHexString(response));
        try {
            return new GenerateAcResponse(response);
        } catch (IllegalArgumentException e) {
            throw new CodedException(4,
                    "Invalid response APDU.", e);
        }
    }
    
    @Override
    public int resolveCode(TimeoutType timeoutType, OperationKey operationKey)
            throws CodedException {

        // Each timeout type is read from a different data object.
        GetDataCommand getDataCommand;
        switch (timeoutType) {
        // At START_PAYMENT no GET DATA is sent and 0 is returned at once.
        case CVM_RESET_TIMEOUT:
            // Verify if we are just at start operation.
            if (operationKey.equals(OperationKey.forOperation(OperationName.START_PAYMENT))) {
                // There is no timeout set.
                return 0;
            } else {
                getDataCommand = new GetDataCommand(0xDF4D);
            }
            break;
        case ACK_RESET_TIMEOUT:
            getDataCommand = new GetDataCommand(0xDF55);
            break;
        case DUAL_TAP_RESET_TIMEOUT:
            getDataCommand = new GetDataCommand(0xDF4A);
            break;
        default:
            // Any timeout type outside the three handled cases is a programming error, not a card
            // error.
            throw new IllegalStateException("Unknown timeout operation.");
        }

        byte[] response = exchangeApdu(getDataCommand, false);

        // At least five bytes are needed: two tag bytes, one length byte and two value bytes.
        // Neither checkResponse nor the tag is checked here.
        if (response == null || response.length < 5) {
            throw new CodedException(4,
                    "TLV parsing failed.");
        }

        // The two bytes at offsets 3 and 4 are read as a short, and widening it to int keeps its
        // sign, so a value above 0x7FFF comes back negative.
        return TlvUtils.readShort(response, 3);
    }
    
    @Override
    public com.jaldalor.payment.model.CardLayout getTransactionInfo(boolean isCardPresent)
            throws CodedException {

        // When the card is not present, activate runs first, and a status other than 9000 there
        // throws before the layout is read.
        if (!isCardPresent) {
            activate();
        }

        CardLayout transactionInfo = getCardLoadData();

        // The result is null when neither DF47 nor DF0A gave usable data.
        return transactionInfo == null ? null : new com.jaldalor.payment.model.CardLayout(transactionInfo);
    }


    @Override
    public PinVerificationResult processResponse(byte[] requestData, OperationKey operationKey)
            throws CodedException {
        // requestData is sent as the PIN block of the VERIFY command.
        byte[] response = verifyCardPin(requestData, operationKey);
         
        return createPinResult(response);
    }


    @Override
    public PinVerificationResult processCommandData(byte[] newPin, byte[] secondNewPin) throws CodedException {
        if (secondNewPin == null) {
            throw new NullPointerException("oldPin");
        }

        Logger.info("PAYMENT_CORE", 
                "changePin master card");

        // Lengths from 4 to 12 bytes inclusive are accepted; a rejected length throws before the
        // try block, so closeConnection is not called for it.
        if (secondNewPin.length < 4 || secondNewPin.length > 12) {
            throw new CodedException(17,
                    "New PIN length is invalid.");
        }
    
        try {
            // The change PIN command is built from secondNewPin alone.
            byte[] response = exchangeApdu(
                    ChangePinApdu.buildChangePinWithPin(secondNewPin), false);

            ApduResponse sw = new ApduResponse(response);
            short statusWord = sw.getStatusWord();
            PinVerificationResult result;
            // Only 9000 succeeds, giving PASSCODE_CORRECT with -1. Any other status becomes error
            // code 16 with the word in signed decimal, so 0x63C2 appears as 25538.
            switch (statusWord) {
            case (short) 0x9000:
                result = new PinVerificationResult(PinResult.PASSCODE_CORRECT, -1);
                break;
            default:
                throw new CodedException(16, "Status word error for changing PIN operation: "
                                + statusWord);
            }
            return result;
        } finally {
            // The connection is closed on both success and failure once the command has been sent.
            closeConnection();
        }
    }

    @Override
    public List processApplications(List applicationsWithValues) throws CodedException {
        if (applicationsWithValues == null) {
            throw new NullPointerException("options");
        }

        // DF48 is read once and each requested option is mapped to one bit of it; the output list
        // keeps the input order. Example: an input holding only
        // PinAlwaysRequiredIfCurrencyProvided, with bit 4 set, gives one entry that is enabled.
        BitFlags cardHolderOptions = readCardHolderOptions();

        Iterator iterator = applicationsWithValues.iterator();

        ArrayList modeInfos = new ArrayList();
        while (iterator.hasNext()) {
            AckPinRequirement option = (AckPinRequirement) iterator.next();
            OptionEntry info = new OptionEntry();
            info.setRequirement(option);
            switch (option) {
            case AckAlwaysRequiredIfCurrencyProvided:
                info.setEnabled(cardHolderOptions.getBit7());
                break;
            case AckAlwaysRequiredIfCurrencyNotProvided:
                info.setEnabled(cardHolderOptions.getBit6());
                break;
            case PinAlwaysRequiredIfCurrencyProvided:
                info.setEnabled(cardHolderOptions.getBit4());
                break;
            case PinAlwaysRequiredIfCurrencyNotProvided:
                info.setEnabled(cardHolderOptions.getBit3());
                break;
            default:
                throw new IllegalArgumentException("Invalid option identifier.");
            }

            modeInfos.add(info);
        }

        return modeInfos;
    }
    
    @Override
    public void initialize() throws CodedException {
        Logger.info("PAYMENT_CORE", 
                "confirm payment master card");
        // The command is built with 0 and must answer 9000, or error code 15 is thrown.
        byte[] response  = exchangeApdu(new ReadRecordApdu((short) 0), false);

        short statusWord = TlvUtils.readShort(response, response.length - 2);
        if (statusWord != (short) 0x9000) {
            throw new CodedException(15,
                    "Cannot set the ACK.");
        }
    }


    @Override
    public void configure(Configuration configuration) throws CodedException {

        // Generate EMV 'unpredictable number' for this transaction.
        byte[] random = generateUnpredictableNumber();
        // Prepare the transaction data block.

        byte[] transactionData = new byte[6];

        // All data blocks are zero-filled except the bytes set explicitly below.
        byte[] payment = new byte[6];

        byte[] terminalCountryCode = new byte[2];

        terminalCountryCode[1] = 0x40;

        byte[] terminalVerificationResult = new byte[5];

        terminalVerificationResult[0] = (byte) 0x80;

        byte[] currency = new byte[2];

        currency[0] = (byte) 0x09;
        currency[1] = (byte) 0x78;

        // The transaction date is today's date in BCD; the same array is sent to the card and to
        // the issuer update request.
        byte[] transactionDate = BcdUtils.dateToBcd(new Date());

        byte[] type = new byte[1];

        byte[] capabilities = new byte[]{0x34};

        byte[] applicationVersion = new byte[2];

        byte[] newCard = new byte[8];

        byte[] verificationList = new byte[3];

        // The assembled block is the data of the first GENERATE AC; the same random number, TVR,
        // type and newCard arrays are reused later.
        TransactionDataBlock transactionDataBlock = new TransactionDataBlock(transactionData, payment, terminalCountryCode,
                terminalVerificationResult, currency, transactionDate, type, random, capabilities, applicationVersion,
                newCard, verificationList);

        byte[] firstGenerateAcTransactionData = transactionDataBlock
                .getData();

        // All four fields of the first response must be present, or error code 4 is thrown.
        GenerateAcResponse generateAcResponse = sendFirstGenerateAc(
                firstGenerateAcTransactionData);
        byte[] cryptogramInformation  = generateAcResponse.getCryptogramInfo();
        if (cryptogramInformation  == null) {
            throw new CodedException(4, "Cryptogram information data of the first generate AC response is missing.");
        }
        byte[] applicationTransactionCounter  = generateAcResponse.getAtc();
        if (applicationTransactionCounter  == null) {
            throw new CodedException(4, "Application transaction counter of the first generate AC response is missing.");
        }
        byte[] applicationCryptogram  = generateAcResponse.getCryptogram();
        if (applicationCryptogram  == null) {
            throw new CodedException(4, "Application cryptogram of the first generate AC response is missing.");
        }
        byte[] issuerApplicationData  = generateAcResponse.getIssuerApplicationData();
        if (issuerApplicationData  == null) {
            throw new CodedException(4, "Issuer application data of the first generate AC response is missing.");
        }


        // Perform issuer update request.
        IssuerUpdateRequest issuerUpdateRequest = new IssuerUpdateRequest(
                configuration.getPan(), configuration.getPanSequenceNumber(), applicationCryptogram, cryptogramInformation,
                issuerApplicationData, random,
                applicationTransactionCounter, transactionDate,
                terminalVerificationResult, type, transactionData, payment, currency,
                configuration.getApplicationInterchangeProfile(), terminalCountryCode);

        RequestResponse requestResponse;
        try {
            // A RequestException becomes error code 6 and its cause is not kept.
            requestResponse = issuerUpdateProxy.process(
                    getEnvironmentConfig(), issuerUpdateRequest);
        } catch (RequestException e) {
            throw new CodedException(6,
                    "Issuer update proxy was unable to perform issuer update request.");
        }

        // Any result other than REQUEST_ACCEPTED stops the flow with error code 6, before a second
        // AC is sent.
        if (requestResponse.getResult() != RequestResult.REQUEST_ACCEPTED) {
            throw new CodedException(6,
                    "Issuer update proxy did not accept the request.");
        }

        byte[] issuerAuthenticationData  = requestResponse
                .getData();

        // The issuer authentication data must be exactly 10 bytes.
        if (issuerAuthenticationData  == null
                || issuerAuthenticationData .length != 10) {
            throw new CodedException(6,
                    "Issuer update proxy sent invalid issuer authentication data.");
        }

        

        // The second AC data combines the issuer answer with the same TVR, unpredictable number
        // and newCard bytes used for the first AC.
        byte[] secondGenerateAcTransactionData  = new AuthResponseData(issuerAuthenticationData, terminalVerificationResult,
                random, newCard).getData();

        // The four fields of the second response are checked the same way; the method returns
        // normally only when all four are present.
        generateAcResponse = sendSecondGenerateAc(
                secondGenerateAcTransactionData);

        cryptogramInformation  = generateAcResponse.getCryptogramInfo();
        if (cryptogramInformation == null) {
            throw new CodedException(4,
                    "Cryptogram information data of the second generate AC response is missing.");
        }

        applicationTransactionCounter  = generateAcResponse.getAtc();
        if (applicationTransactionCounter == null) {
            throw new CodedException(4,
                    "Application transaction counter of the second generate AC response is missing.");
        }

        applicationCryptogram  = generateAcResponse.getCryptogram();
        if (applicationCryptogram == null) {
            throw new CodedException(4,
                    "Application cryptogram of the second generate AC response is missing.");
        }

        issuerApplicationData  = generateAcResponse.getIssuerApplicationData();
        if (issuerApplicationData == null) {
            throw new CodedException(4,
                    "Issuer application data of the second generate AC response is missing.");
        }
        
    }

    @Override
    public void applyConfig(PaymentMode paymentMode, boolean enabled) throws CodedException {
        // The superclass applies the setting first, and activate then requires a 9000 answer.
        super.applyConfig(paymentMode, enabled);
        activate();
    }

    @Override
    public void setFlags(boolean applicationIsBlocked, boolean applicationIsReadyForUse, boolean applicationIsActive) throws CodedException {
        Logger.info("PAYMENT_CORE", "initialize master card");
        // The superclass runs first; the card checks below turn status problems into
        // StatusException.
        super.setFlags(applicationIsBlocked, applicationIsReadyForUse, applicationIsActive);
        
        try {
            // A zero counter reports PASSCODE_BLOCKED at once and skips the DF51 read and the
            // processing options.
            if (getCounter() == 0) {
                throw new StatusException(CardStatus.PASSCODE_BLOCKED, "Passcode is blocked.");
            }
            
            ResponseFormat flagsTemplate = readStatusFlags();
            // Byte 1 bits 4 and 3 are only logged and do not change the status.
            if (flagsTemplate .getByte1Bit4() || flagsTemplate .getByte1Bit3()) {
                Logger.debug("PAYMENT_CORE", "Lost and stolen counter needs to be reset.");
            }
            
            // Byte 1 bit 2 blocks use until the PIN is changed.
            if (flagsTemplate .getByte1Bit2()) {
                throw  new StatusException(CardStatus.CHANGE_PASSCODE_REQUIRED, "The card cannot be used because a PIN change is required.");
            }

            // Read the flag from the application interchange profile.
            try {
                // If the processing options cannot be parsed, the error is logged and cardFlag is
                // set to false instead of failing.
                GetProcessingOptionsResponse response = new GetProcessingOptionsResponse(getProcessingOptionsResponse());
                byte[] aip = response.getApplicationInterchangeProfile();
   
                cardFlag = HexUtils.isBitSet(aip[0], (byte)0x10);
            } catch (IllegalArgumentException e) {
                Logger.errorWithCause("PAYMENT_CORE", 
                        "Failed to parse processing options.", e);
                cardFlag = false;
            }
            
        } catch (StatusException e) {
            // StatusException is handed to handleCardStatus and does not propagate, but a
            // CodedException from readStatusFlags does.
            handleCardStatus(e.getStatus());
        }
       
    }
    
    @Override
    public boolean checkAccess(OperationKey operationKey) throws CodedException {

        boolean valueToReturn = false;

        Logger.info("PAYMENT_CORE", 
                "is acknowledgment required master card for action: "
                        + operationKey.toString());

        switch (operationKey.getName()) {
        case START_PAYMENT:
            ResponseFormat flagsTemplate = readStatusFlags();
            
            // START_PAYMENT needs an acknowledgment only when byte 2 bit 5 is set together with
            // bit 6 or bit 7; for example, bits 5 and 7 give true, and bit 6 alone gives false.
            if (flagsTemplate.getByte2Bit5()) {
                if (flagsTemplate.getByte2Bit6() || flagsTemplate.getByte2Bit7()) {
                    valueToReturn = true;
                }
            }
            break;
        case GET_CARD_DETAILS:
        case GET_TRANSACTIONS:
        case GET_ISSUER_INFO:
        case ISSUER_UPDATE:
        case CHANGE_OPTIONS:
        case MANAGE_PAYMENT_MODE:
            // The other listed actions never need an acknowledgment and touch no card data.
            break;
        default:
            // An action not listed here is a programming error.
            throw new IllegalStateException("Invalid user action.");
        }
        return valueToReturn;
    }


    @Override
    public boolean canHandle(ModeRequest modeRequest) {
        // Always false, whatever the request.
        return false;
    }

    @Override
    public List getApplications() {
        // Returns the four supported options in a fixed order without setting their enabled state;
        // processApplications reads the current values.
        ArrayList<OptionRequirement> options = new ArrayList<OptionRequirement>(4);
        OptionRequirement info = new OptionRequirement();
        info.setRequirement(AckPinRequirement.AckAlwaysRequiredIfCurrencyNotProvided);
        options.add(info);

        info = new OptionRequirement();
        info.setRequirement(AckPinRequirement.AckAlwaysRequiredIfCurrencyProvided);
        options.add(info);

        info = new OptionRequirement();
        info.setRequirement(AckPinRequirement.PinAlwaysRequiredIfCurrencyNotProvided);
        options.add(info);
        
        info = new OptionRequirement();
        info.setRequirement(AckPinRequirement.PinAlwaysRequiredIfCurrencyProvided);
        options.add(info);
        return options;
    }

    @Override
    public void setApplications(List options) throws CodedException {
        // The current byte is read first, so bits for options missing from the list keep their
        // values. Example: bits 7 and 3 set, with bit 4 enabled and bit 7 disabled, gives bits 4
        // and 3.
        BitFlags bitFlags = readCardHolderOptions();

        Iterator iterator = options.iterator();
        while (iterator.hasNext()) {
            OptionEntry paymentModeInfo = (OptionEntry) iterator.next();

            boolean selected = paymentModeInfo.isEnabled();
            AckPinRequirement optionId = paymentModeInfo.getRequirement();
            switch (optionId) {
            case AckAlwaysRequiredIfCurrencyProvided:
                bitFlags.setBit7(selected);
                break;
            case AckAlwaysRequiredIfCurrencyNotProvided:
                bitFlags.setBit6(selected);
                break;
            case PinAlwaysRequiredIfCurrencyProvided:
                bitFlags.setBit4(selected);
                break;
            case PinAlwaysRequiredIfCurrencyNotProvided:
                bitFlags.setBit3(selected);
                break;
            default:
                throw new IllegalArgumentException("Invalid option identifier.");
            }
        }

        // One PUT DATA is sent after all changes; an invalid option throws before anything is
        // written, and an empty list writes the byte back unchanged.
        setCardHolderOptions(bitFlags);
    }
    
    
    
    @Override
    public boolean checkPermission(OperationKey operationKey)
            throws CodedException {

        boolean hasPinPrivileges = true;

        Logger.info("PAYMENT_CORE", 
                "isCardPinRequired master card for user action: "
                        + operationKey.toString());

        switch (operationKey.getName()) {
        case START_PAYMENT:

            ResponseFormat flagsTemplate = readStatusFlags();
          
            // START_PAYMENT keeps PIN privileges only when byte 2 bit 2 is set together with bit 3
            // or bit 4; every other combination falls through to false.
            if (flagsTemplate.getByte2Bit2()) {
                if (flagsTemplate.getByte2Bit3()
                        || flagsTemplate.getByte2Bit4()) {
                    break;
                }
            }
            hasPinPrivileges = false;
            break;
        case GET_CARD_DETAILS:
        case ISSUER_UPDATE:
        case CHANGE_OPTIONS:
            // These three actions keep the default of true.
            break;
        case GET_TRANSACTIONS:
            hasPinPrivileges = false;
            break;
        case GET_ISSUER_INFO:
            hasPinPrivileges = false;
            break;
        case MANAGE_PAYMENT_MODE:
            // In MANAGE_PAYMENT_MODE, AUTOMATIC keeps true, MANUAL gives false, and any other mode
            // throws.
            switch (operationKey.getPaymentMode()) {
            case AUTOMATIC:
                break;
            case MANUAL:
                hasPinPrivileges = false;
                break;
            default:
                throw new IllegalStateException("Invalid user action.");
            }
            break;
        default:
            throw new IllegalStateException("Invalid user action.");
        }

        return hasPinPrivileges;
    }
    
    @Override
    public String getStatus() throws CodedException {
        
        Logger.debug("SECURITY_WORD", "Get Security word started.");

        // The card is read only while nothing is cached.
        if (securityWord == null) {
            byte[] response = checkResponse(exchangeApdu(new GetDataCommand(0xDF50), false));

            if (response == null || response.length < 3) {
                throw new CodedException(4,
                        "Length of at least 3 was expected.");
            }

            if (response[0] != (byte) 0xDF || response[1] != 0x50) {
                throw new CodedException(4,
                        "Tag 'DF50' was expected.");
            }

            // The number of characters comes from the length byte at index 2, starting after the
            // three header bytes.
            String value = BcdUtils.bytesToAscii(response, 3, response[2]);
            // A blank value is stored as null, so the next call reads DF50 again.
            if (value.trim().equals("")) {
                value = null;
            }

            Logger.debug("SECURITY_WORD", 
                    "Security word: " + (value == null ? "null" : "present"));
            securityWord = value;
        }

        return securityWord;

    }
    



    @Override
    public void reset() throws CodedException {
        // Sends GET PROCESSING OPTIONS and ignores the response.
        getProcessingOptionsResponse();
    }

    @Override
    public Configuration getConfiguration() throws CodedException {
        try {

            // Perform get processing options request.
            GetProcessingOptionsResponse processingOptions;
            try {
                processingOptions = new GetProcessingOptionsResponse(
                        getProcessingOptionsResponse());
            } catch (IllegalArgumentException e) {
                throw new CodedException(6,
                        "Invalid response to the get processing options APDU.",
                        e);
            }

            // Parse AIP and AFL.
            byte[] aip = processingOptions.getApplicationInterchangeProfile();
            byte[] afl = processingOptions.getApplicationFileLocator();

            // Parse record list.
            RecordList records = new RecordList(afl, 0, afl.length);

            // Initiate application record.
            ApplicationRecord applicationRecord = new ApplicationRecord();

            Iterator iterator = records.getRecords().iterator();
            
            // Iterate through all records listed in AFL.
            while (iterator.hasNext()) {
                FourByteRecord fourByteRecord = (FourByteRecord) iterator.next();

                int sfi = fourByteRecord.getSfi();
                int firstRecord = fourByteRecord.getFirstRecord();
                // The count includes both ends. Example: first 1 and last 3 gives 3 records, so
                // records 1, 2 and 3 are read.
                int totalNumberOfRecords = fourByteRecord.getLastRecord() - firstRecord
                        + 1;

                // Read every record in this SFI.
                for (int i = firstRecord; i < firstRecord
                        + totalNumberOfRecords; i++) {
                    Logger.debug("PAYMENT_CORE", 
                            "Sfi: " + sfi + " RecordNumber: " + i);
                  
                    byte[] response = sendReadRecord(sfi, i);
                  
                    // Each record is walked as BER-TLV, and the handler stores the fields it finds
                    // into applicationRecord.
                    new BerLengthParser(response, 0,  response.length, new RecordTemplateHandler(this, applicationRecord)).processAll();
                }
            }

            // Extract all needed data from the application record.
            byte[] pan = applicationRecord.getPan();
            byte[] panSequenceNumber = applicationRecord.getPanSequenceNumber();

            // Verify that CDOLs were retrieved.
            if (applicationRecord.getCdol1() == null) {
                // CDOL1 and CDOL2 must both be found in the records, or error code 6 is thrown,
                // even though neither goes into the result.
                throw new CodedException(6,
                        "CDOL1 could not be retrived from SFI2.");
            }
            
            if (applicationRecord.getCdol2() == null) {
                throw new CodedException(6,
                        "CDOL2 could not be retrived from SFI2.");
            }
            
            // GET DATA C9 must return a non-null checked response, or error code 6 is thrown.
            byte[] response =  checkResponse(exchangeApdu(
            new GetDataCommand(0xC9), false));
            
            if (response == null) {
                throw new CodedException(6,
                        "Currency code could not be retrived.");
            } 
                   
            return new Configuration(aip, pan, panSequenceNumber);
        } catch (TlvException e) {
            throw new CodedException(3,
                    "A TLV parsing error occurred.");
        }
    }
    
    @Override
    public byte[] getKeyData() {
        // The application ID bytes serve as the key data.
        return applicationId.getBytes();
    }
        
    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
        Logger.info("PAYMENT_CORE", 
                "stopPayment");

        try {
            // If activate fails, the context reset is skipped; either failure is only logged, so
            // disconnect never throws a CodedException.
            activate();
            resetTransactionContext();
        } catch (CodedException e) {
            Logger.error(
                    "PAYMENT_CORE", "Failed to stop payment for MasterCard: " + e);
        }
    }
    
    @Override
    public PaymentResult getLastResult() throws CodedException {
        Logger.info("PAYMENT_CORE", 
                "check payment result master card");

        // Retrieve status flags template.
        ResponseFormat statusFlags = readStatusFlags();
        // Retrieve transaction context.
        ResponseHeader transactionContext = statusFlags
                .getAfl();

        PaymentResult paymentResult;

        // Determine the type of the last perform action.
        
        byte transactionOutcome = transactionContext.getTransactionOutcome();
        // Outcome 3 builds the full result, 1 builds a first-tap result, and 0 or 2 report
        // DECLINED_OFFLINE with the context amount; any other value throws error code 0.
        switch (transactionOutcome) {
        case 0x03:
            // Transaction verification has finished.
            paymentResult = buildResultFromContext(transactionContext);
            break;
        case 0x01:
            // This was a first tap.
            paymentResult = buildFirstTapResult(transactionContext);
            break;
        case 0x00:
        case 2:
            // Transaction was rejected.
            paymentResult = new PaymentResult(
                    TransactionOutcome.DECLINED_OFFLINE, buildAmountFromContext(transactionContext));
            break;
        default:
            throw new CodedException(0,
                    "Invalid payment result.");
        }

        // The context is reset only after a result has been built, so an exception thrown above
        // leaves the context as it was.
        resetTransactionContext();

        return paymentResult;
    }
    
    @Override
    public List getRecords() throws CodedException {
        // The history is read first, which closes the connection; the conversion that follows uses
        // only the stored records.
        List history = readTransactionHistory();
        ArrayList transactions = new ArrayList();

        for (Iterator iterator = history.iterator(); iterator.hasNext();) {
            CardRecord record = (CardRecord) iterator.next();
            // Each record is converted in card order, and a record with a bad amount, currency or
            // result fails the whole call.
            transactions.add(buildTransactionRecord(record));
        }

        return transactions;
    }

    
    @Override
    public void refresh() throws CodedException, StatusException {
        Logger.info("PAYMENT_CORE", 
                "release master card");

        // Only logs before delegating to the superclass.
        super.refresh();
    }

    @Override
    public void activate() throws CodedException {

        // The command is built with 3, and the response must end in 0x90 0x00, or error code 4 is
        // thrown.
        byte[] response = exchangeApdu(new ReadRecordApdu((short) 3), false);
        if (response == null || response.length < 2
                || response[response.length - 2] != -112
                || response[response.length - 1] != 0) {
            throw new CodedException(4,
                    "Reset CVM failed.");
        }

    }

    @Override
    public boolean isLocked() {
        // Returns the value from the last setFlags call, or false if setFlags has not run.
        return cardFlag;
    }
    
    @Override
    public CardDetails getResultCode() {
        return new CardDetails(4, 12);
    }

    @Override
    public boolean isEnabled() {
        // True only when a proxy exists and supports this application's AID.
        return (issuerUpdateProxy != null && issuerUpdateProxy
                .isSupported(applicationId));
    }
    
    @Override
    public boolean isSecure() {
        return true;
    }

    @Override
    public boolean hasPendingOperation() {
        return false;
    }
}
