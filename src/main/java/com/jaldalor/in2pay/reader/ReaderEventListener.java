package com.jaldalor.in2pay.reader;

import com.bralevo.lib.Callback;
import com.jaldalor.reader.StatusListener;

/**
 * Event listener that translates the in2pay event
 * to listener events implemented in a secure element provider.
 *
 */
class ReaderEventListener implements Callback {

    /** Session that has the event listener. */
    final ReaderSession owner;
    /** Listener provided by the secure element package. */
    final StatusListener provider;

    /**
     * Constructor.
     * @param provider Secure element listener provided by the user.
     */
    ReaderEventListener(ReaderSession owner, StatusListener provider) {
        this.owner = owner;
        this.provider = provider;
    }

    @Override
    public void onCode(int code) {
        // Library codes 1, 2 and 4 map to failed, released and ready. Any other code throws back
        // into the library.
        switch (code) {
            case 1:
                provider.onFailed();
                break;
            case 2:
                provider.onReleased();
                break;
            case 4:
                provider.onReady();
                break;
            default:
                throw new IllegalStateException(
                        "Unhandled reader field event encountered.");
        }
    }

    /**
     * Packets and library errors are ignored.
     */
    @Override
    public void onPacket(byte[] message, byte[] cookie) {}

    @Override
    public void onError(int code) {}

}
