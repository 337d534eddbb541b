/*
 * TlvParser calls this once for each tag inside a DirectoryEntry slice, and it copies the value
 * into the matching entry field. Array values are copied out of the shared buffer, so the entry
 * holds no references into data.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.apdu.Aid;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class DirectoryHandler implements TlvHandler {
    final DirectoryEntry entry;

    DirectoryHandler(final DirectoryEntry entry) {
        this.entry = entry;
    }

    @Override
    public void handle(final int tag, final byte[] data, final int offset, final int length) throws TlvHandlerException {
        byte[] bytes;
        switch (tag) {
            case 0x4F:
                bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, bytes.length);
                entry.aid = new Aid(bytes);
                break;
            case 0x50:
                entry.label = new byte[length];
                System.arraycopy(data, offset, entry.label, 0, length);
                break;
            case 0x81:
                // The base AID must be exactly one byte. It is masked to 0..255, so 0xF0 is stored
                // as 240 rather than -16.
                if (length != 1) {
                    throw new TlvHandlerException("Invalid length of base AID.");
                }
                entry.baseAidByte = data[offset] & 0xFF;
                break;
            case 0x87:
                entry.priority = data[offset];
                break;
            case 0x9F28:
                entry.extraData = new byte[length];
                System.arraycopy(data, offset, entry.extraData, 0, length);
                break;
            default:
                // Only unrecognized tags are checked for duplicates. A repeated known tag, such as
                // a second 0x50, silently overwrites the earlier value.
                if (entry.extraTags.containsKey(tag)) {
                    throw new TlvHandlerException("Duplicate tag.");
                }

                bytes = new byte[length];
                System.arraycopy(data, offset, bytes, 0, bytes.length);
                // The int tag is autoboxed to Integer, which matches the boxed key used by the
                // containsKey check above.
                entry.extraTags.put(tag, bytes);
        }
    }
}
