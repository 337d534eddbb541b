package com.jaldalor.in2pay.reader;

import static com.jaldalor.reader.SecureElementManager.TAG;

import com.jaldalor.logging.Logger;
import com.jaldalor.reader.AbstractReader;
import com.jaldalor.reader.ErrorCode;
import com.jaldalor.reader.SecureElementException;
import com.jaldalor.reader.StatusListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * In2pay secure element provider.
 * See also {@link com.jaldalor.reader.SecureChannel}.
 */
public class In2payProvider extends AbstractReader {
    /** In2pay session/connection. */
    private ReaderSession reader;

    /** Open connections. */
    private HashSet openConnections = new LinkedHashSet();

    /** Provider connected to open secure element. */
    private Connection activeConnection = null;

    /**
     * This list is returned by getChannels() and holds the single handler.
     */
    private LinkedList handlers = new LinkedList();

    public In2payProvider(StatusListener listener) {
        handlers.add(new ProviderHandler(this));
        reader = new ReaderSession(listener);

        /* Disable contact. */
        reader.disableContact();

        try {
            reader.enableContactless();
        } catch (SecureElementException e) {
            // The failure is only logged, and the provider is still built.
            Logger.error(TAG,
                    "Failed to enable contactless interface.");
        }
    }

    /**
     * Activates a connection, i.e., acquire in2pay lib.
     *
     * @param c Connection to activate.
     * @return Response of the select command.
     * @throws SecureElementException
     */
    private byte[] activate(Connection c) throws SecureElementException {
        if (c == null) { throw new IllegalArgumentException(
                "connection must not be null"); }

        // The connection is recorded before the select, so it stays active even if connect()
        // throws or returns null.
        activeConnection = c;
        // Contactless is powered down before contact is enabled, so only one interface is on at a
        // time.
        reader.disableContactless();
        reader.enableContact();
        return reader.connect(c.aid);
    }

    /**
     * Check if dispatcher has open channels with given AID.
     *
     * @param aid AID to search for.
     *
     * @return true if dispatcher has open channels with AID, false otherwise.
     */
    private boolean hasActiveAid(byte[] aid) {
        if (aid == null) {
            throw new IllegalArgumentException("aid must not be null");
        }

        Connection c;
        Iterator it = openConnections.iterator();

        while (it.hasNext()) {
            c = (Connection)it.next();
            // AIDs are compared by content, not by reference.
            if (Arrays.equals(c.aid, aid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Disconnect current channel for in2pay library to be used.
     */
    private void resetChannel() throws SecureElementException {
        // This undoes activate() in reverse order: disconnect, contact off, contactless back on.
        if (activeConnection != null) {
            reader.disconnect();
            reader.disableContact();
            activeConnection = null;
            reader.enableContactless();
        }

    }

    /**
     * Opens a connection.
     *
     * @param aid Application Identifier to activate.
     */
    public synchronized Connection openConnection(byte[] aid)
            throws SecureElementException {
        Connection c = new Connection(this, aid);
        // The connection enters the open set before activation and is removed again if activate()
        // throws.
        openConnections.add(c);
        try {
            c.response = activate(c);
        } catch (SecureElementException e) {
            openConnections.remove(c);
            resetChannel();
            throw e;
        }
        return c;
    }

    @Override
    public synchronized LinkedList getChannels() {
        return handlers;
    }


    /**
     * Closes a connection.
     *
     * @param connection Connection to close.
     */
    public synchronized void closeConnection(Connection connection) {
        if (connection == null) { throw new IllegalArgumentException(
                "close() was called on null connection"); }

        if (!openConnections.contains(connection)) { throw new IllegalArgumentException(
                "close() was called multiple times on the same connection"); }

        openConnections.remove(connection);
        // The channel is reset only when no open connection shares the active AID; one that does
        // keeps using the selected applet.
        if (activeConnection != null &&
                !hasActiveAid(activeConnection.aid)) {
            /* No other connections which can be activated,
             * reset the connection to secure element . */
            try {
                resetChannel();
            } catch (SecureElementException e) {
                Logger.warn(TAG, "Failed to close connection.");
            }
        }
    }

    /**
     * Exchanges APDU command with the card.
     *
     * @param cmd APDU command to exchange with card.
     * @return Response.
     * @throws SecureElementException
     */
    public synchronized byte[] transmit(Connection channel, byte[] cmd)
            throws SecureElementException {
        if (cmd == null) {
            throw new IllegalArgumentException("apdu must not be null");
        }

        byte[] response;

        // Connections with equal AIDs share the selection without a reselect.
        if (activeConnection == null
                || !Arrays.equals(channel.aid, activeConnection.aid)) {
            if (activeConnection != null) {
                try {
                    /* resetChannel() declares no IOException. */
                    if (false) {
                        // This unreachable throw keeps the IOException catch legal, since Java
                        // rejects catching a checked exception that the try body cannot throw.
                        throw (IOException) null;
                    }
                    // This only resets the channel; the previously active connection stays open.
                    resetChannel();
                } catch (IOException e) {
                    throw new SecureElementException(ErrorCode.CONNECTION_FAILED_TO_CLOSE,
                            "Failed to close connection to in2pay card.");
                }
            }


            activate(channel);
        }

        response = reader.exchangeApdu(cmd);

        return response;
    }

    /**
     * Disconnects all opened channels.
     */
    @Override
    protected synchronized void disconnect() {
        if (!openConnections.isEmpty()) {
            Logger.warn(TAG,
                    "There are still open connections when " +
                            "in2pay provider is shut down.");
        }

        // The connections are copied first because closeConnection() removes from the set being
        // iterated.
        List openChannels = new LinkedList();
        Connection c;
        Iterator it = openConnections.iterator();
        while (it.hasNext()) {
            c = (Connection)it.next();
            openChannels.add(c);
        }

        Iterator it2 = openChannels.iterator();
        while (it2.hasNext()) {
            c = (Connection)it2.next();
            closeConnection(c);
        }
    }

    @Override
    protected String getName() {
        return "i2p";
    }

    /*
     * Try opening a connection with given AID.
     *
     * Tries to open the connection. Returns true if successful, false if not.
     *
     * @return true if the connection could be opened.
     */
    public synchronized boolean probeAid(byte[] aid) {

        Connection c;
        try {
            // Probing does a real open and SELECT, which also switches the active connection. A
            // null AID throws IllegalArgumentException, which is not caught.
            c = openConnection(aid);
        } catch (SecureElementException e) {
            return false;
        }

        try {
            /* Connection.close() declares no checked exception. */
            if (false) {
                throw (IOException) null;
            }
            c.close();
        } catch (IOException e) {
            Logger.warn(TAG, "Failed to close connection via in2pay library");
        }

        return true;
    }

}
