/*
 * First-level handler for a whole response: each top-level entry must be tag 0x77, which is 119 in
 * decimal as the error text gives, and its value is copied and parsed again by parseTemplateData.
 * Any other tag ends parsing with TlvHandlerException, and a nested TlvException is wrapped the
 * same way.
 */
package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class ProtectedTemplateHandler implements TlvHandler {

    final ProtectedDataTemplate owner;

    ProtectedTemplateHandler(ProtectedDataTemplate owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException {
        if (tag == 0x77) {

            byte[] protectedDataTemplate = new byte[length];
            System.arraycopy(data, offset, protectedDataTemplate, 0, length);

            try {
                owner.parseTemplateData(protectedDataTemplate);
            } catch (TlvException e) {
                throw new TlvHandlerException(e);
            }

        } else {
            throw new TlvHandlerException("Protected data template tag must have the value 119");
        }
    }
}
