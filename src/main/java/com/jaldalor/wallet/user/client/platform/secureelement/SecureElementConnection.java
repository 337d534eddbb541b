package com.jaldalor.wallet.user.client.platform.secureelement;

import com.jaldalor.apdu.Aid;
import com.jaldalor.e.a.errors.ConnectionException;
import com.jaldalor.logging.Logger;
import com.jaldalor.reader.ReaderCommand;
import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.SecureElementException;
import com.jaldalor.reader.SecureElementManager;
import com.jaldalor.wallet.user.client.WalletException;

import java.io.IOException;
import java.util.Arrays;

/**
 * Secure element connection.
 *
 * <p>
 * Uses the reader whose name matches the requested connection type.
 * </p>
 *
 */
public class SecureElementConnection implements SecureElement {

    private static final String TAG = SecureElementConnection.class.getSimpleName();

    private SecureChannel connection;

    /**
     * Selected application.
     */
    private byte[] aid;

    /**
     * Singleton instance.
     */
    private static SecureElementConnection instance;

    /**
     * Secure Element Service
     */
    private ReaderCommand seService;



    private SecureElementConnection(ReaderCommand aSeService) {
        this.seService = aSeService;
    }

    /**
     * Get the secure element connection based on the specified connection type.
     *
     * @param type connection type, can be null
     * @see {@link ConnectionType}.
     */
    public static SecureElementConnection forConnectionType(final ConnectionType type) {

        // Once an instance exists it is returned for any type, so the first successful call fixes
        // the reader.
        if (instance == null) {

            // A null type with no cached instance yields null.
            if (type == null) {

                return instance;
            } else {

                String readerName = null;

                switch (type) {

                    case DEVICE_FIDELITY:

                        readerName ="[i2p]";

                        break;


                    case OPEN_MOBILE_API:

                        readerName ="[oma]";

                        break;


                    default:
                        throw new IllegalArgumentException("Invalid SE connection type.");
                }

                // The first reader whose toString starts with the prefix is used. If none matches,
                // instance stays null and the method returns null.
                for(ReaderCommand commandAPI:SecureElementManager.getInstance().getSecureElements()){

                    if( commandAPI.toString().startsWith(readerName)){

                        instance = new SecureElementConnection(commandAPI);

                        break;
                    }
                }
             }
        }


        return instance;
    }


    /**
     * Clears the selected AID even when no channel is open. A close failure is only logged, and
     * the channel is dropped anyway.
     */
    @Override
    public synchronized void close() {
        if (connection != null ) {

            try {

                connection.close();

            } catch(IOException e) {
                Logger.errorWithCause(TAG, "Failed to close connection", e);
            }

            /* null the connection */
            connection = null;

        }

        /*if an SE application is closed, then the selected application is no longer available.*/
        aid = null;
    }

    /**
     * A no-op when the same AID is already open. Otherwise any open channel for another AID is
     * closed first.
     */
    @Override
    public synchronized void open(Aid aid) throws ConnectionException {

        if (aid == null) {
            throw new NullPointerException("aid");
        }

        if (!isOpen(aid)) {
            // if already a connection is open, close the connection.
            if (connection != null) {
                close();
            }

            try {
                // conectar con SE
                connection = seService.parse(aid.getBytes());
            } catch (SecureElementException e) {
                // Any SecureElementException from parse is reported as ConnectionException
                // code 1.
                throw new ConnectionException(1, "failed to open connection");
            }
            // The AID is recorded only after parse succeeds, so a failed open leaves no AID
            // selected.
            this.aid = aid.getBytes();
        }
    }

    /**
     * Returns true without asking the service when a channel is already open for this AID. Service
     * errors are rethrown as WalletException.
     */
    @Override
    public boolean isSEApplicationAvailable(byte[] aid) throws WalletException {

        if (aid == null) {
            throw new NullPointerException("aid");
        }

        Logger.debug(TAG, "isSEApplicationAvailable");

        boolean isAvailable = false;

        if(isOpen(new Aid(aid))){

            isAvailable =  true;

        } else {

            try {
                //check if the secure element application is available
                isAvailable =  seService.isValid(aid);

            } catch (SecureElementException e) {

                throw new WalletException("Failed to get if SE application is available", e);
            }
        }

        return isAvailable;
    }

    /**
     * The channel is closed before and after, so it is never left open. The response of the open,
     * here the FCI data, is returned.
     */
    @Override
    public synchronized byte[] selectApplication(Aid aid, int occurrenceIdentifier) throws ConnectionException {
        /*
         * If the connection was already used for another AID we need to close the connection first before
         * we can continue with selecting an application.
         */
        if (connection != null) {
            close();
        }

        open(aid);

        byte[] fciData = connection.getResponse();

        close();

        return fciData;
    }

    /**
     * Requires an open channel. Code 0 means nothing is open, and code 3 means the exchange
     * failed.
     */
    @Override
    public synchronized byte[] transmit(byte[] commandApdu, boolean untilNotified) throws ConnectionException {

        if (commandApdu == null) {
            throw new IllegalArgumentException("apdu");
        }

        if (connection == null) {
            throw new ConnectionException(0, "Secure element " + "connection needs to be opened before exchanging an APDU.");
        }

        try {

            return connection.transmit(commandApdu,untilNotified);

        } catch (SecureElementException e) {
            throw new ConnectionException(3, "Exchange command failed with exception: " + e.getMessage());
        }
    }

    /**
     * Shuts down the SecureElementManager only when a channel was open; otherwise nothing happens.
     */
    @Override
    public synchronized void disconnect() {
        if (connection != null) {
            close();
            SecureElementManager.getInstance().shutdown();
        }
    }

    /**
     * False for a null AID, or when the open channel was opened for different AID bytes.
     */
    @Override
    public synchronized boolean isOpen(final Aid aid) {
        return (connection != null && aid != null && Arrays.equals(this.aid, aid.getBytes()));
    }

    /**
     * Same check as isSEApplicationAvailable, but a service error is logged and reported as false.
     */
    @Override
    public synchronized boolean isAvailable(Aid aid) {

        if(aid == null) {
            throw new NullPointerException("aid");
        }

        Logger.debug(TAG, "isSecureElementAccessible");

        boolean isSeAvailable = false;

        if(isOpen(aid)) {
            // if the connection is already we can be sure the SE is available.
            isSeAvailable = true;
        } else {
            try {
                isSeAvailable =  seService.isValid(aid.getBytes());

            } catch (SecureElementException e) {
                Logger.errorWithCause(TAG, "Failed to check if application is available", e);
            }

        }
        return isSeAvailable;
    }


}
