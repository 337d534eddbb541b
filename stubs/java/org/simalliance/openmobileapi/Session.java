package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Stand-in for an Open Mobile API session (see SEService). Opening a logical channel selects the
 * application by its AID, as SELECT by name with partial matching does.
 */
public class Session {
    private final InMemoryCard card;

    Session(InMemoryCard card) {
        this.card = card;
    }

    public boolean isClosed() {
        return !card.isPresent();
    }

    /**
     * @throws NoSuchElementException when no application on the card has this AID.
     */
    public Channel openLogicalChannel(byte[] aid) throws IOException {
        if (!card.isPresent()) {
            throw new IOException("Secure element is not present.");
        }
        InMemoryCard.Applet applet = card.select(aid);
        if (applet == null) {
            throw new NoSuchElementException("Applet with the defined aid does not exist in the SE");
        }
        return new Channel(applet);
    }
}
