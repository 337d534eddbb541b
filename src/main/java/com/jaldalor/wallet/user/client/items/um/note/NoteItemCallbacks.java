package com.jaldalor.wallet.user.client.items.um.note;

import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;

/**
 * String callbacks for a note. There is no resource ID and no manipulation, so the note text
 * serves as the fallback string.
 */
class NoteItemCallbacks implements StringManipulator {

    /** The note item */
    final UmwiNote note;

    /**
     * Constructs an instance
     *
     * @param item
     *          - the note wallet item
     */
    NoteItemCallbacks(UmwiNote item) {
        note = item;
    }

    @Override
    public CachedResourceId getResourceId() {
        // No resource ID
        return null;
    }

    @Override
    public String manipulate(String source) {
        // returned unchanged
        return source;
    }

    /**
     * An empty string, never null, for a note without text.
     */
    @Override
    public String getFallbackString() {
        return note.getNoteText();
    }

    @Override
    public boolean requiresManipulation() {
        return false;
    }
}
