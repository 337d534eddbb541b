/*
 * Adapts the Open Mobile reader to SecureElementConnection. The constructor waits for the
 * provider's service and takes the first channel it offers as the ReaderCommand. The connection
 * methods then track one open channel together with the AID it was opened for. Reader errors
 * become ConnectionException, with code 1 on open and 2 on transmit.
 */
package com.jaldalor.reader.openmobile;

import com.jaldalor.apdu.Aid;
import com.jaldalor.e.a.errors.ConnectionException;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.reader.ReaderCommand;
import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.SecureElementException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the Open Mobile API reader over the in-memory card that a test has inserted, and
 * the payment engine's SecureElementConnection on top of it, as the platform layer provides it.
 */
public final class StandInReader implements SecureElementConnection {
    private final ReaderCommand reader;
    private SecureChannel channel;
    private Aid openAid;

    public StandInReader() throws InterruptedException {
        // The service connects asynchronously. The latch lets the constructor block until
        // onServiceReady, or give up after five seconds with IllegalStateException.
        final CountDownLatch ready = new CountDownLatch(1);
        OpenMobileSEProvider provider = new OpenMobileSEProvider(null, new ServiceListener() {
            @Override
            public void onServiceReady() {
                ready.countDown();
            }
        });
        if (!ready.await(5, TimeUnit.SECONDS)) {
            throw new IllegalStateException("SE service did not connect");
        }
        reader = (ReaderCommand) provider.getChannels().getFirst();
    }

    public ReaderCommand getReader() {
        return reader;
    }

    @Override
    public void open(Aid aid) throws ConnectionException {
        try {
            channel = reader.parse(aid.getBytes());
            openAid = aid;
        } catch (SecureElementException e) {
            throw new ConnectionException(1, e.getMessage());
        }
    }

    @Override
    public void close() {
        // Clears the channel and AID even when nothing was open, so close can be called twice.
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        channel = null;
        openAid = null;
    }

    @Override
    public byte[] transmit(byte[] tx, boolean getResponse) throws ConnectionException {
        try {
            return channel.transmit(tx, getResponse);
        } catch (SecureElementException e) {
            throw new ConnectionException(2, e.getMessage());
        }
    }

    @Override
    public boolean isOpen(Aid aid) {
        // True only for the AID passed to the last open, and only while its channel is still held.
        return channel != null && aid.equals(openAid);
    }

    @Override
    public byte[] selectApplication(Aid aid, int p2) throws ConnectionException {
        // The channel is closed in finally, so a select leaves nothing open even when reading the
        // response fails.
        open(aid);
        try {
            return channel.getResponse();
        } finally {
            close();
        }
    }

    @Override
    public boolean isAvailable(Aid aid) {
        try {
            // A SecureElementException while checking counts as not available.
            return reader.isValid(aid.getBytes());
        } catch (SecureElementException e) {
            return false;
        }
    }
}
