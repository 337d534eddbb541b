package com.jaldalor.apdu;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.tlv.TlvParser;

/**
 * The value of an FCI template (tag 6F). Its FCI proprietary template (A5) is turned into an
 * object by the given factory; the DF name (84) and other tags are skipped.
 */
public class FciTemplate {
    private TlvObject templateData;

    public FciTemplate(byte[] data, int offset, int length, final TlvParserFactory factory) throws TlvException {
        if (factory == null) {
            throw new NullPointerException("factory");
        }
        new TlvParser(data, offset, length, new TlvHandler() {
            @Override
            public void handle(int tag, byte[] value, int valueOffset, int valueLength) throws TlvHandlerException {
                if (tag == 0xA5) {
                    try {
                        templateData = factory.create(value, valueOffset, valueLength);
                    } catch (TlvException e) {
                        throw new TlvHandlerException(e);
                    }
                }
            }
        }).processAll();
        if (templateData == null) {
            throw new TlvException("FCI proprietary template is missing.");
        }
    }

    /**
     * @return the object that the factory made of the proprietary template.
     */
    public TlvObject getTemplateData() {
        return templateData;
    }
}
