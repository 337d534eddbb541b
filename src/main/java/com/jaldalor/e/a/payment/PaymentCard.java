/*
 * Abstract base for a payment card application on a secure element, holding its AID, state and
 * settings. Commands go through exchangeApdu, which under a private lock opens the connection on
 * demand and transmits. Callers then read the trailing status word with checkResponse or
 * getStatusWordFromResponse, and use createPinResult for PIN replies. Per-card flags live in the
 * PreferenceStore under keys built from getDescription(): applyConfig and setFlags write them, and
 * isReady and isActive read them. refresh and clearSession close the connection, and the next
 * exchange reopens it.
 */
package com.jaldalor.e.a.payment;

import com.jaldalor.apdu.Aid;
import com.jaldalor.logging.Logger;
import com.jaldalor.card.apdu.GetDataCommand;
import com.jaldalor.card.apdu.VerifyPinResponse;
import com.jaldalor.payment.BasePaymentEngine;
import com.jaldalor.payment.codec.HexBuffer;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.payment.codec.ShortBytes;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.e.a.errors.ConnectionException;
import com.jaldalor.payment.model.AuthenticationState;
import com.jaldalor.payment.model.CardState;
import com.jaldalor.payment.model.PinResult;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.e.a.storage.AidStorageKeys;
import com.jaldalor.e.a.storage.PreferenceStore;

public abstract class PaymentCard implements BasePaymentEngine
{
    // payment card specifics
    protected Aid applicationId;
    /**
     * Set to NOT_AUTHENTICATED by the constructor and changed to AUTHENTICATED only by a
     * successful createPinResult; nothing in this class sets it back.
     */
    protected AuthenticationState authenticationState;
    /**
     * May be null: the constructor does not check it, and getSessionId returns it as given.
     */
    protected Integer retryCount;
    protected boolean forceVerification;
    
    // dependencies we need
    protected SecureElementConnection secureElementConnection = null;
    protected PreferenceStore persistentStorage = null;
    /**
     * Starts as NOT_INITIALIZED; setFlags sets VALID, and handleCardStatus maps a CardStatus onto
     * it.
     */
    protected CardState status = CardState.NOT_INITIALIZED;
    
    // lock
    private Object lock = new Object();
    
    /**
     * The connection, store and AID are required, and each null is rejected with a
     * NullPointerException naming it; retryCount may be null.
     */
    public PaymentCard(SecureElementConnection iSecureElementConnection,
            PreferenceStore iPersistentStorage, Aid iApplicationId, boolean forceVerification, Integer retryCount)
    {
        if (iSecureElementConnection == null)
        {
            throw new NullPointerException("secureElementConnection");
        }

        if (iPersistentStorage == null)
        {
            throw new NullPointerException("persistentStorage");
        }

        if (iApplicationId == null)
        {
            throw new NullPointerException("applicationId");
        }

        applicationId = iApplicationId;
        authenticationState = AuthenticationState.NOT_AUTHENTICATED;

        secureElementConnection = iSecureElementConnection;
        persistentStorage = iPersistentStorage;

        status = CardState.NOT_INITIALIZED;
        
        this.forceVerification = forceVerification;
        this.retryCount = retryCount;
    }
    
    /**
     * Reads a short starting at index length-2, so a three-byte reply is read from index 1; a
     * reply of fewer than two bytes fails with code 4.
     */
    private short getStatusWord(HexBuffer baResponse)
            throws CodedException
    {
        if (baResponse == null)
        {
            throw new NullPointerException("baResponse");
        }

        int iResponseLength = baResponse.getLength();
        if (iResponseLength < 2)
        {
            throw new CodedException(4,
                    "No status word received");
        }
        // status word is in the last two bytes
        short siStatusWord = ShortBytes.readShort(baResponse.getData(),
                (iResponseLength - 2));

        return siStatusWord;
    }
    
    /**
     * Holds the lock so a close cannot land in the middle of an exchangeApdu transmit, which runs
     * under the same lock.
     */
    protected void closeConnection()
    {
        Logger.debug("PAYMENT_CORE", "Close connection for card.");
        synchronized(lock)
        {
            this.secureElementConnection.close();
        }
    }
    
    /**
     * Not synchronized itself; exchangeApdu calls it while holding the lock. Does nothing when the
     * AID's connection is already open.
     */
    protected void openConnection() throws CodedException
    {
        if (applicationId == null) {
            throw new IllegalStateException("Aid is not set.");
        }
        if (!secureElementConnection.isOpen(applicationId))
        {
            Logger.debug("PAYMENT_CORE", "Open se connection for card: " + applicationId);
            // Allows three failed open attempts, each followed by a 500 ms pause, before giving
            // up.
            int i = 3;
            // only failed attempts count against the retries
            while (i > 0 && !secureElementConnection.isOpen(applicationId))
            {
                try
                {
                    secureElementConnection.open(applicationId);
                }
                catch(ConnectionException e)
                {
                    Logger.error("PAYMENT_CORE", "Open se connection for card failure: " + e);
                    i--;
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch(InterruptedException ex)
                    {
                        // When thread gets interrupted do nothing.
                    }
                }
            }

            // Checked again because the loop also ends when the retries run out, and that failure
            // surfaces as code 9.
            if (!secureElementConnection.isOpen(applicationId)) {
                throw new CodedException(
                        9,
                        "Failed to open the SE connection.");
            }
        }
    }
    
    /**
     * A null argument throws NullPointerException at the switch; every current constant has a
     * case, so the default fires only for a constant added without one.
     */
    protected void handleCardStatus(CardStatus iStatus)
    {
        switch(iStatus)
        {
            case AUTHENTICATION_REQUIRED:
                status = CardState.AUTHENTICATION_REQUIRED;
                break;
                
            case BLOCKED:
                status = CardState.BLOCKED;
                break;
                
            case CHANGE_PASSCODE_REQUIRED:
                status = CardState.CHANGE_PIN_REQUIRED;
                break;
                
            case ISSUER_APPROVAL_REQUIRED:
                status = CardState.ISSUER_APPROVAL_REQUIRED;
                break;
                
            case LOST_AND_STOLEN_COUNTER_RESET_REQUIRED:
                status = CardState.LOST_AND_STOLEN_COUNTER_RESET_REQUIRED;
                break;
                
            case PASSCODE_BLOCKED:
                status = CardState.PIN_BLOCKED;
                break;
                
            case PERMANENTLY_BLOCKED:
                status = CardState.PERMANENTLY_BLOCKED;
                break;
                
            case PERMANENTLY_BLOCKED_CHANGEABLE:
                status = CardState.PERMANENTLY_BLOCKED_ISSUER_APPROVAL;
                break;
                
            case SET_PASSCODE_REQUIRED:
                status = CardState.SET_PIN_REQUIRED;
                break;
                
            case USER_PRESENCE_REQUIRED:
                status = CardState.USER_PRESENCE_REQUIRED;
                break;
                
            case VALID:
                status = CardState.VALID;
                break;

            default:
                throw new IllegalStateException("Invalid payment card status exception.");
        }
    }
    
    @Override
    public void applyConfig(PaymentMode iMode, boolean iForceVerification)
            throws CodedException
    {
        Logger.info("PAYMENT_CORE", "modeChanged");
        // The key comes from getDescription(), so it uses the AID hex instead of the key data
        // whenever getKeyData fails.
        String storageKey = AidStorageKeys.automaticPaymentModeKey(getDescription());
        // Stores "true" only for AUTOMATIC, which isReady later parses; only the mode is saved.
        String storageValue = String.valueOf(iMode == PaymentMode.AUTOMATIC);
        persistentStorage.setValue(storageKey, storageValue);
    }

    @Override
    public void setFlags(boolean iUppKeyAvailable, boolean iUppressAutomatic, boolean iVerificationState) throws CodedException
    {
        String storageKey = AidStorageKeys.initializedKey(getDescription());
        // Writes the initialized flag only when it doesn't already parse as true, so repeated
        // calls leave the store alone; status becomes VALID either way.
        if (!Boolean.parseBoolean(persistentStorage.getValue(storageKey))) {
            Logger.verbose("PAYMENT_CORE", "Set to be initialized");
            persistentStorage.setValue(storageKey, String.valueOf(true));
        }
        
        status = CardState.VALID;
    }

    @Override
    public boolean verifySignature(byte[] iSignature)
    {
        return getResultCode().isValid(iSignature);
    }
    
    /**
     * Returns the raw reply with the status word still attached; callers pass it to checkResponse
     * or getStatusWordFromResponse.
     */
    protected byte[] exchangeApdu(final com.jaldalor.apdu.ApduCommand iApdu, final boolean needsUppResponse)
            throws CodedException
    {
        if (iApdu == null) {
            throw new NullPointerException("apdu");
        }

        // Opening and transmitting under one lock stops concurrent callers from interleaving
        // commands on the shared connection and from racing closeConnection.
        synchronized (lock) {
            openConnection();

            Logger.debug("PAYMENT_CORE", "Exchange APDU on payment card: " + HexUtils.toHexString(iApdu.getBytes()));
            byte[] response;
            try
            {
                response = secureElementConnection.transmit(
                    iApdu.getBytes(), needsUppResponse);
            }
            catch (ConnectionException e)
            {
                Logger.error("PAYMENT_CORE", "Failed exchange APDU on payment card: " + e);
                // A connection failure becomes code 10, with the original exception kept as the
                // cause.
                throw new CodedException(
                        10, "Failed to exchange APDU command: " + e, e);
            }

            return response;
        }
    }
    
    /**
     * Returns null for null input and also for a reply that is only a status word; a three-byte
     * reply yields its first byte, and a status other than 0x9000 throws code 4.
     */
    protected byte[] checkResponse(byte[] iResponse) throws CodedException
    {
        byte[] response = null;
        if (null != iResponse)
        {
            Logger.debug("PAYMENT_CORE", "Check response: " + HexUtils.toHexString(iResponse));
            HexBuffer lHexResponse = new HexBuffer(iResponse);

            short statusWord = getStatusWord(lHexResponse);
            if (statusWord != (short) 0x9000)
            {
                throw new CodedException(
                        4,
                        "No positive status word received");
            }
            // The body length leaves out the two trailing status bytes, so the copy takes only the
            // leading bytes.
            int responseLength = lHexResponse.getLength() - 2;
            if (0 != responseLength)
            {
                response = new byte[responseLength];
                System.arraycopy(lHexResponse.getData(), 0, response, 0,
                        responseLength);
            }
        }
        return response;
    }

    /**
     * Unlike checkResponse, a null reply here is an error (code 4), not a null result, and any
     * status word is returned, not only 0x9000.
     */
    protected short getStatusWordFromResponse(byte[] iResponse) throws CodedException
    {
        if (null == iResponse)
        {
            throw new CodedException(
                    4,
                    "No response.");
        }

        Logger.debug("PAYMENT_CORE", "Get status word from response: " + HexUtils.toHexString(iResponse));
        return getStatusWord(new HexBuffer(iResponse));
    }
    
    /**
     * Maps a verify reply to a PinVerificationResult; only success changes authenticationState,
     * and failures leave it as it was.
     */
    protected PinVerificationResult createPinResult(byte[] pinVerificationResponse)
            throws CodedException
    {
        if (pinVerificationResponse == null)
        {
            throw new NullPointerException("pinVerificationResponse");
        }

        PinVerificationResult cardPinVerificationResult = null;
        Logger.debug("PAYMENT_CORE", "Create cardPinVerificationResult: " + HexUtils.toHexString(pinVerificationResponse));
        PinResult state = PinResult.PASSCODE_CORRECT;

        VerifyPinResponse verifyPinResponse = null;
        
        try
        {
            verifyPinResponse = new VerifyPinResponse(pinVerificationResponse);
        }
        catch(IllegalArgumentException e)
        {
            // A reply that VerifyPinResponse rejects becomes code 4, with the original exception
            // kept as the cause.
            throw new CodedException(4,
                    "Invalid response status word: " + new String(pinVerificationResponse), e);
        }

        if(verifyPinResponse.isSuccess())
        {
            // A success result carries -1 as its retry count.
            cardPinVerificationResult = new PinVerificationResult(
                    PinResult.PASSCODE_CORRECT, -1);
            authenticationState = AuthenticationState.AUTHENTICATED;

        }
        else
        {
            // The outcome depends on retries left. -1 with blocked gives PASSCODE_BLOCKED with 0,
            // and 0 gives PASSCODE_INCORRECT_AND_BLOCKED. A value above 0, such as 2, gives
            // PASSCODE_INCORRECT with 2. -1 without blocked, or anything below -1, throws code 4.
            if(verifyPinResponse.getRetriesLeft() == -1 && verifyPinResponse.isBlocked())
            {
                cardPinVerificationResult = new PinVerificationResult(
                        PinResult.PASSCODE_BLOCKED, 0);
            }
            else if(verifyPinResponse.getRetriesLeft() == 0)
            {
                cardPinVerificationResult = new PinVerificationResult(
                        PinResult.PASSCODE_INCORRECT_AND_BLOCKED,
                        verifyPinResponse.getRetriesLeft());
            }
            else if (verifyPinResponse.getRetriesLeft() > 0)
            {
                cardPinVerificationResult = new PinVerificationResult(
                        PinResult.PASSCODE_INCORRECT,
                        verifyPinResponse.getRetriesLeft());
            }
            else
            {
                throw new CodedException(4,
                        "Invalid response status word: " + new String(pinVerificationResponse));
            }

        }
        Logger.debug("PAYMENT_CORE", "Verification result state: " + state);
        return cardPinVerificationResult;
    }

    @Override
    public CardState getSecureElement()
    {
        return status;
    }

    @Override
    public Aid getEnvironmentConfig()
    {
        return applicationId;
    }

    /**
     * Returns the forceVerification flag given to the constructor; the connection itself is not
     * queried.
     */
    @Override
    public boolean isConnected()
    {
        return forceVerification;
    }

    @Override
    public Integer getSessionId()
    {
        // May return null, since the constructor accepts a null retryCount.
        return retryCount;
    }

    @Override
    public void refresh() throws CodedException, StatusException
    {
        // Only closes the connection; the next exchangeApdu reopens it on demand.
        closeConnection();
    }

    @Override
    public boolean isActive()
    {
        // Returns true until the stored initialized flag parses as true; a null value or anything
        // other than "true" (ignoring case) keeps it true.
        String storageKey = AidStorageKeys.initializedKey(getDescription());
        return !Boolean.parseBoolean(persistentStorage.getValue(storageKey));
    }

    @Override
    public void clearSession()
    {
        // Same effect as refresh.
        closeConnection();
    }

    @Override
    public boolean isReady()
    {
        // Reads the flag that applyConfig writes, so it is true only after AUTOMATIC mode was
        // applied.
        String storageKey = AidStorageKeys.automaticPaymentModeKey(getDescription());
        return Boolean.parseBoolean(persistentStorage.getValue(storageKey));
    }

    @Override
    public int getCounter() throws CodedException
    {
        // Asks for data object 0x9F17; once the status word is stripped, the body must be exactly
        // 9F 17 01 followed by one value byte.
        final GetDataCommand command = new GetDataCommand(
                        0x9F17);
        byte[] response = exchangeApdu(command, false);
        byte[] validResponse = checkResponse(response);
        if (validResponse == null || validResponse.length != 4)
        {
            throw new CodedException(4, "Expected length was '4'.");
        }

        // These checks index the raw reply, which starts with the same bytes as the stripped body.
        if (response[0] != (byte) 0x9F || response[1] != 0x17)
        {
            throw new CodedException(4, "Expected tag was '0x9F17'.");
        }

        if (response[2] != 0x01)
        {
            throw new CodedException(4, "Expected length was '1'.");
        }

        // Masks to 0..255 because bytes are signed, so FF reads as 255, not -1.
        int counter = ((int) response[3]) & 0xFF;

        return counter;
    }
    
    public String getDescription()
    {
        String description;
        try
        {
            // Uses the hex of getKeyData(); when that throws CodedException, the error is logged
            // and the AID hex is used, so storage keys then differ from those built from the key
            // data.
            description = HexUtils.toHexString(getKeyData());
        }
        catch (CodedException e)
        {
            Logger.errorWithCause("PAYMENT_CORE",
                    "Failed to get payment card identifier", e);
            description = HexUtils.toHexString(applicationId.getBytes());
        }
        return description;
    }
}
