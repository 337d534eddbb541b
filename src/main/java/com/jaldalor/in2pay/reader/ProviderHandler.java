/*
 * Adapts In2payProvider to the ReaderCommand interface: parse opens a live connection for the AID,
 * and isValid probes the AID by opening and then closing a connection.
 */
package com.jaldalor.in2pay.reader;

import com.jaldalor.reader.ReaderCommand;
import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.SecureElementException;

/**
 *
 * Secure Element provider channel that uses in2pay connection.
 *
 */
public class ProviderHandler extends ReaderCommand {
    private In2payProvider provider;

    public ProviderHandler(In2payProvider aProvider) {
        super(aProvider);
        provider = aProvider;
    }

    @Override
    public SecureChannel parse(byte[] aid) throws SecureElementException {
        // Throws SecureElementException if the provider fails to activate the AID.
        return provider.openConnection(aid);
    }

    @Override
    public String getDescription() {
        return "reader";
    }

    @Override
    public boolean isValid(byte[] aid) {
        // Opens a real connection, so it can switch the reader off contactless mode.
        return provider.probeAid(aid);
    }
}
