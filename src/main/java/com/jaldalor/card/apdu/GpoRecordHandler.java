package com.jaldalor.card.apdu;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

/**
 * Accepts only tags 0x82 and 0x94 inside the template and copies their values into the response
 * fields. Any other tag stops the parse with a TlvHandlerException.
 */
class GpoRecordHandler implements TlvHandler {

    final GpoTemplateHandler template;

    GpoRecordHandler(GpoTemplateHandler template) {
        this.template = template;
    }

    @Override
    public void handle(int tag, byte[] value, int offset, int length) throws TlvHandlerException {
        // Each value is copied into a new array. A repeated tag overwrites the earlier value.
        if(tag == 0x82) {
            template.response.applicationInterchangeProfile = new byte[length];
            System.arraycopy(value, offset, template.response.applicationInterchangeProfile, 0, length);
        } else if (tag == 0x94) {
            template.response.applicationFileLocator = new byte[length];
            System.arraycopy(value, offset, template.response.applicationFileLocator, 0, length);
        } else
            throw new TlvHandlerException("Invalid tag '" + tag + "'.");
    }

}
