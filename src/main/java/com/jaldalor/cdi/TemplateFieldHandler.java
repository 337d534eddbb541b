/*
 * Stores entries found inside protected data into the owner's parsedTemplates, each as a fresh
 * HexBuffer, so a repeated tag keeps only its last value. Tag 0x5A is stored unconditionally,
 * while 0x5F20, 0xDF01 and 0x5F24 need protectedDataExpected and otherwise fail parsing; every
 * other tag is ignored.
 */
package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.payment.codec.HexBuffer;

class TemplateFieldHandler implements TlvHandler {
    final ProtectedDataTemplate owner;

    TemplateFieldHandler(ProtectedDataTemplate owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException {
        switch (tag) {
            // getFieldOneText reads this value back as BCD digits, and getFieldFourText reads tag
            // 0x5F24 below as a BCD date; 0x5F20 and 0xDF01 are read back as HexBuffer text.
            case 0x5A:
                owner.parsedTemplates.fieldOne = new HexBuffer(length);
                owner.parsedTemplates.fieldOne.copyIn(data, offset, 0, length);
                break;
            case 0x5F20:
                if (!owner.protectedDataExpected)
                    throw new TlvHandlerException("Unexpected data. No protected data expected.");

                owner.parsedTemplates.fieldTwo = new HexBuffer(length);
                owner.parsedTemplates.fieldTwo.copyIn(data, offset, 0, length);
                break;
            case 0xDF01:
                if (!owner.protectedDataExpected)
                    throw new TlvHandlerException("Unexpected data. No protected data expected.");

                owner.parsedTemplates.fieldThree = new HexBuffer(length);
                owner.parsedTemplates.fieldThree.copyIn(data, offset, 0, length);
                break;
            case 0x5F24:
                if (!owner.protectedDataExpected)
                    throw new TlvHandlerException("Unexpected data. No protected data expected.");

                owner.parsedTemplates.fieldFour = new HexBuffer(length);
                owner.parsedTemplates.fieldFour.copyIn(data, offset, 0, length);
                break;
        }
    }
}
