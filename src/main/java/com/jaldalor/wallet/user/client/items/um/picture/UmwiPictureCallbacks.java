/*
 * StringManipulator that leaves text unchanged. It has no cached resource, returns its input from
 * manipulate, and falls back to the picture's note.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.stringcache.StringManipulator;

class UmwiPictureCallbacks implements StringManipulator {
    final UmwiPicture picture;

    UmwiPictureCallbacks(final UmwiPicture picture) {
        super();
        this.picture = picture;
    }

    @Override
    public boolean requiresManipulation() {
        return false;
    }

    @Override
    public CachedResourceId getResourceId() {
        return null;
    }

    @Override
    public String manipulate(String wordToTranslate) {
        return wordToTranslate;
    }

    @Override
    public String getFallbackString() {
        // The fallback is read from the picture on each call, so it always follows the current
        // note.
        return picture.getNote();
    }
}
