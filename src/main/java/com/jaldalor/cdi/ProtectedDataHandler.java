/*
 * Handles the entries inside a 0x77 template, routing tag 0xBF5D to
 * ProtectedDataTemplate.parseProtectedData and tag 0xBF5E to parseUnprotectedData, each on its own
 * copy of the value. Any other tag aborts parsing.
 */
package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class ProtectedDataHandler implements TlvHandler
{
    final ProtectedDataTemplate owner;

    ProtectedDataHandler(ProtectedDataTemplate owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException { if (tag == 0xBF5D) {
            // Only the 0xBF5D branch depends on protectedDataExpected; 0xBF5E is parsed whether or
            // not the flag is set.
            if (!owner.protectedDataExpected)
                throw new TlvHandlerException("Unexpected data. No protected data expected.");

            byte[] protectedData = new byte[length];
            System.arraycopy(data, offset, protectedData, 0, length);

            // The nested parse throws TlvException, which the handle signature cannot pass on, so
            // it is wrapped in TlvHandlerException.
            try {
                owner.parseProtectedData(protectedData);
            } catch (TlvException e) {
                throw new TlvHandlerException(e);
            }

        } else if (tag == 0xBF5E) {
            byte[] unProtectedData = new byte[length];
            System.arraycopy(data, offset, unProtectedData, 0, length);

            try {
                owner.parseUnprotectedData(unProtectedData);
            } catch (TlvException e) {
                throw new TlvHandlerException(e);
            }
        } else {
            // The tag is appended in decimal, so 0xBF5F appears as 48991.
            throw new TlvHandlerException("Unexpected protected data tag received: " + tag);
        }
    }
}
