package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in for an Open Mobile API logical channel (see SEService): the APDUs go to the selected
 * application of the InMemoryCard.
 */
public class Channel {
    private InMemoryCard.Applet applet;

    Channel(InMemoryCard.Applet applet) {
        this.applet = applet;
    }

    /**
     * @return the FCI and status word of the SELECT that opened the channel.
     */
    public byte[] getSelectResponse() {
        return applet.getSelectResponse();
    }

    public byte[] transmit(byte[] command) throws IOException {
        if (applet == null) {
            throw new IllegalStateException("channel is closed");
        }
        if (command == null || command.length < 4) {
            throw new IllegalArgumentException("command must have at least 4 bytes");
        }
        return applet.process(command);
    }

    public void close() {
        if (applet != null) {
            applet.deselect();
            applet = null;
        }
    }
}
