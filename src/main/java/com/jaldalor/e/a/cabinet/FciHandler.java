/*
 * Looks for the 0xBF0C tag in an FciData slice and parses its value as a CabinetDirectory. If no
 * such tag is seen, the FciData constructor throws afterwards.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

/**
 * Handler for FCI data.
 */
class FciHandler implements TlvHandler {
    final FciData owner;

    FciHandler(final FciData owner) {
        this.owner = owner;
    }

    @Override
    public void handle(final int tag, final byte[] data, final int offset, final int length) throws TlvHandlerException {
        // Tags other than 0xBF0C fall through and are ignored without any error.
        switch (tag) {
            case 0xBF0C:
                try {
                    owner.fci = new CabinetDirectory(data, offset, length);
                } catch (TlvException e) {
                    // Wraps the TlvException, keeping it as the cause, so it fits the throws
                    // clause of handle.
                    throw new TlvHandlerException(e);
                }
                break;
        }
    }

}
