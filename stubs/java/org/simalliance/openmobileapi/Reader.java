package org.simalliance.openmobileapi;

import java.io.IOException;

/**
 * Stand-in for an Open Mobile API reader (see SEService): a slot holding one InMemoryCard, the
 * one that is in it now (a test may take the card out and insert another).
 */
public class Reader {
    private final String name;
    private InMemoryCard card;

    Reader(String name, InMemoryCard card) {
        this.name = name;
        this.card = card;
    }

    private InMemoryCard card() {
        if (!card.isPresent() && InMemoryCard.inSlot(name) != null) {
            card = InMemoryCard.inSlot(name);
        }
        return card;
    }

    public String getName() {
        return name;
    }

    public boolean isSecureElementPresent() {
        return card().isPresent();
    }

    public Session openSession() throws IOException {
        if (!card().isPresent()) {
            throw new IOException("Secure element is not present.");
        }
        return new Session(card());
    }
}
