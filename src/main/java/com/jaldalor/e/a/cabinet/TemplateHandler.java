/*
 * Fills an ApplicationTemplate from each tag TlvParser reports inside an 0x61 value. Simple tags
 * become single bytes or read shorts, and opaque tags are copied into byte arrays. 0xA6 and 0x7F20
 * start nested parses into FciData and ExtendedInfo. A repeated tag overwrites the earlier value,
 * and any tag outside the switch makes the whole template fail.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.apdu.Aid;
import com.jaldalor.payment.codec.ShortBytes;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

/**
 * Application template handler.
 */
class TemplateHandler implements TlvHandler {
    final ApplicationTemplate template;

    TemplateHandler(final ApplicationTemplate template) {
        this.template = template;
    }

    @Override
    public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException {
        switch (tag) {
            case 0x4F:
                byte[] aidBytes = new byte[length];
                System.arraycopy(data, offset, aidBytes, 0, aidBytes.length);
                template.aid = new Aid(aidBytes);
                break;
            case 0x80:
                // The short is widened to int with its sign, so a negative short stays negative in
                // lifeCycle.
                template.lifeCycle = (int) ShortBytes.readShort(data, offset);
                break;
            case 0x81:
                template.flags = data[offset];
                break;
            case 0x88:
                // Casting a byte to int sign-extends it, so 0xFF is stored as -1, not 255. Tag
                // 0x8A below behaves the same way.
                template.sequence = (int) data[offset];
                break;
            case 0x8A:
                template.sequence2 = (int) data[offset];
                break;
            case 0x8B:
                template.extraDataE = new byte[length];
                System.arraycopy(data, offset, template.extraDataE, 0, template.extraDataE.length);
                break;
            case 0x8C:
                template.extraDataF = new byte[length];
                System.arraycopy(data, offset, template.extraDataF, 0, template.extraDataF.length);
                break;
            case 0xA2:
                template.extraDataA = new byte[length];
                System.arraycopy(data, offset, template.extraDataA, 0, template.extraDataA.length);
                break;
            case 0xA3:
                template.extraDataB = new byte[length];
                System.arraycopy(data, offset, template.extraDataB, 0, template.extraDataB.length);
                break;
            case 0xA4:
                template.extraDataC = new byte[length];
                System.arraycopy(data, offset, template.extraDataC, 0, template.extraDataC.length);
                break;
            case 0xA5:
                template.extraDataD = new byte[length];
                System.arraycopy(data, offset, template.extraDataD, 0, template.extraDataD.length);
                break;
            case 0xA6:
                try {
                    // Starts a nested FciData parse. Its TlvException is wrapped with its cause so
                    // it can pass through handle.
                    template.fci = new FciData(data, offset, length);
                } catch (TlvException e) {
                    throw new TlvHandlerException(e);
                }
                break;
            case 0x87:
                // Kept as a raw Byte, which FilterHandler compares with its mode filter.
                template.status = data[offset];
                break;
            case 0x9F70:
                // Replaces the Short.MIN_VALUE default. PaymentManager and FilterHandler use only
                // the low byte, so 0x0101 reads as 1.
                template.priority = ShortBytes.readShort(data, offset);
                break;
            case 0x7F20:
                try {
                    // Starts a nested ExtendedInfo parse. Any tag inside it other than 0x5F50,
                    // 0x6D or 0x5F45 fails there and arrives here wrapped.
                    template.extInfo = new ExtendedInfo(data, offset, length);
                } catch (TlvException e) {
                    throw new TlvHandlerException(e);
                }
                break;
            default:
                // The message shows the tag in decimal. FilterHandler catches the resulting
                // TlvException and rethrows a TlvHandlerException without this message.
                throw new TlvHandlerException("Invalid parsing tag: " + tag);
        }
    }

}
