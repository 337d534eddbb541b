package com.jaldalor.e.a.cabinet;

import com.jaldalor.apdu.Aid;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

/**
 * Fields are package-private and filled by TemplateHandler while the constructor parses; a
 * repeated tag replaces the earlier value.
 */
class ApplicationTemplate {
    Aid aid;
    ExtendedInfo extInfo;
    Integer lifeCycle;
    Byte flags;
    byte[] extraDataA;
    byte[] extraDataB;
    byte[] extraDataC;
    byte[] extraDataD;
    FciData fci;
    Byte status;
    Integer sequence;
    byte[] extraDataE;
    Integer sequence2;
    byte[] extraDataF;
    /**
     * Starts at Short.MIN_VALUE so a template without tag 0x9F70 still has a priority; its low
     * byte is 0 (0x8000 & 0xFF).
     */
    Short priority = Short.MIN_VALUE;
    private byte[] rawData;

    public ApplicationTemplate(final byte[] data, final int offset, final int length) throws TlvException {
        new TlvParser(data, offset, length, new TemplateHandler(this)).processAll();
        // Parsing runs before this check, so a template is only built when tag 0x4F was present.
        if (null == aid) throw new TlvException("AID is missing in application template.");
        if (null == priority) throw new TlvException("AID is missing in application template.");

        rawData = new byte[length];
        System.arraycopy(data, offset, rawData, 0, length);
    }

    /**
     * AID associated with this template.
     *
     * @return the AID
     */
    public Aid getAid() {
        return aid;
    }

    /**
     * Priority assigned to this template.
     * This value is verified to be non-null.
     * @return the priority
     */
    public Short getPriority() {
        return priority;
    }

    /**
     * FCI parameters for this template.
     *
     * @return the fci
     */
    public FciData getFci() {
        return fci;
    }

    /**
     * Returns the status of this application.
     *
     * @return null if status was not found in application template or the status as a Byte object.
     */
    public Byte getStatus() {
        return status;
    }
}
