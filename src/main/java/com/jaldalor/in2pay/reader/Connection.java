package com.jaldalor.in2pay.reader;

import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.SecureElementException;

/**
 *
 * An in2pay connection to the secure element.
 *
 */
public class Connection extends SecureChannel {

    /** Provider that provided this connection. */
    In2payProvider provider;

    /** Response bytes from last APDU exchange command. */
    byte[] response;

    /** AID used to activate this connection. */
    byte[] aid;

    /**
     * @param provider Provider that provides this connection.
     * @param aid AID was used with in2pay connection.
     * */
    public Connection(In2payProvider provider, byte[] aid) {
        if (provider == null) {
            throw new IllegalArgumentException("provider should no be null");
        }
        this.provider = provider;

        if (aid == null) {
            throw new IllegalArgumentException("null is not a valid aid");
        }

        this.aid = aid;
    }

    @Override
    public byte[] getResponse() {
        return response;
    }

    @Override
    public byte[] transmit(byte[] cmd, boolean close) throws SecureElementException {
        // The close flag is not passed on; the provider reselects this connection's AID first when
        // another AID is active.
        response = provider.transmit(this, cmd);
        return response;
    }

    @Override
    public void close() {
        // A second close() on the same connection throws IllegalArgumentException, because the
        // provider no longer holds it.
        provider.closeConnection(this);
    }
}
