package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;

/**
 * The barcode text source.
 */
class BarcodeTextSource implements StringManipulator {

    /**
     * Constructor.
     *
     * @param card The generic card.
     */
    BarcodeTextSource(UmwiGenericCard card) {
        this.card = card;
    }

    final UmwiGenericCard card;

    @Override
    public CachedResourceId getResourceId() {
        // There is no resource id and no manipulation, so the text always comes from the card's
        // notes through the fallback string.
        return null;
    }

    @Override
    public String getFallbackString() {
        return card.getNotes();
    }

    @Override
    public boolean requiresManipulation() {
        return false;
    }

    @Override
    public String manipulate(String cachedValue) {
        return cachedValue;
    }
}
