/*
 * Fills an ExtendedInfo from each tag the parser reports. Title and vendor are decoded with the
 * platform default charset, and the logo is copied as raw bytes.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class ExtendedInfoHandler implements TlvHandler {
    final ExtendedInfo info;

    ExtendedInfoHandler(final ExtendedInfo info) {
        this.info = info;
    }

    @Override
    public void handle(final int tag, final byte[] data, final int offset, final int length) throws TlvHandlerException {
        switch (tag) {
            case 0x5F50:
                info.title = new String(data, offset, length);
                break;
            case 0x6D:
                info.logo = new byte[length];
                System.arraycopy(data, offset, info.logo, 0, length);
                break;
            case 0x5F45:
                info.vendor = new String(data, offset, length);
                break;
            // Any other tag aborts the whole parse. The message shows the tag in decimal, so
            // 0x5F51 appears as 24401.
            default:
                throw new TlvHandlerException("Invalid parsing tag: " + tag);
        }
    }
}
