/*
 * Parses a card response in three nested TLV passes and keeps the results for the getters. The
 * constructor runs ProtectedTemplateHandler over the whole response; it accepts only 0x77
 * templates and passes each one to parseTemplateData. ProtectedDataHandler then sends 0xBF5D
 * contents to parseProtectedData, which fills parsedTemplates through TemplateFieldHandler, and
 * 0xBF5E contents to parseUnprotectedData, which fills parsedFields through DataTagHandler;
 * DataTagHandler also calls parseGatewayAddress. The handlers write straight into this object's
 * fields, so both holders and the flag must be set before parsing starts.
 */
package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.card.tlv.BerLengthParser;
import com.jaldalor.e.a.errors.CodedException;

class ProtectedDataTemplate {

    ParsedFields parsedFields;
    ParsedTemplates parsedTemplates;
    /**
     * When false, a 0xBF5D entry makes parsing fail, as do 0x5F20, 0xDF01 and 0x5F24 entries
     * whenever protected data is parsed.
     */
    boolean protectedDataExpected;

    public ProtectedDataTemplate(byte[] responseData, boolean protectedDataExpected) throws CodedException {
        this.parsedFields = null;
        this.parsedTemplates = null;
        this.protectedDataExpected = false;

        if (responseData == null)
            throw new NullPointerException("data");

        this.protectedDataExpected = protectedDataExpected;
        this.parsedFields = new ParsedFields(this);
        this.parsedTemplates = new ParsedTemplates(this);

        try {
            // A TlvException from parsing is rethrown as CodedException with code 5, with its text
            // appended to the message; because the constructor throws, no partly parsed object is
            // returned.
            parseProtectedTemplate(responseData);
        } catch (TlvException e) {
            throw new CodedException(5,
                    "Failed to parse protected data template: " + e);
        }
    }

    private void parseProtectedTemplate(byte[] data) throws TlvException {
        if (data == null)
            throw new NullPointerException("data");

        BerLengthParser tlvParser = new BerLengthParser(data, 0, data.length, new ProtectedTemplateHandler(this));
        tlvParser.processAll();
    }

    final void parseTemplateData(byte[] data) throws TlvException {
        if (data == null)
            throw new NullPointerException("templateData");

        BerLengthParser tlvParser = new BerLengthParser(data, 0, data.length, new ProtectedDataHandler(this));
        tlvParser.processAll();
    }

    final void parseUnprotectedData(byte[] data) throws TlvException {
        if (data == null)
            throw new NullPointerException("unProtectedData");

        BerLengthParser tlvParser = new BerLengthParser(data, 0, data.length, new DataTagHandler(this));
        tlvParser.processAll();
    }

    /**
     * Copies the parsed port and host into parsedFields, so a value under 5 bytes stores an empty
     * host and port 0 rather than null.
     */
    final void parseGatewayAddress(byte[] hostAddressAndPort) {
        if (hostAddressAndPort == null)
            throw new NullPointerException("mobileGatewayIpAndPort");

        IpAddressAndPort ipAddressAndPort = MobileGatewayAddressParser.parseMobileGatewayAddress(hostAddressAndPort);
        parsedFields.gatewayPort = ipAddressAndPort.getPort();
        parsedFields.gatewayHost = ipAddressAndPort.getHost();
    }

    final void parseProtectedData(byte[] protectedData) throws TlvException {
        if (protectedData == null)
            throw new NullPointerException("protectedData");

        BerLengthParser tlvParser = new BerLengthParser(protectedData, 0, protectedData.length, new TemplateFieldHandler(this));
        tlvParser.processAll();
    }

    public MavConfiguration getMavConfiguration() {
        return parsedFields == null ? null : parsedFields.mavConfiguration;
    }

    public MavIuroConfiguration getMavIuroConfiguration() {
        return parsedFields == null ? null : parsedFields.mavIuroConfiguration;
    }

    /**
     * Field one is decoded by BcdUtils.unpackDigits and field four by BcdUtils.bcdDateToString,
     * while fields two and three use HexBuffer.toString; each getter returns null when the holder
     * or the field is missing.
     */
    public String getFieldOneText() {
        return parsedTemplates != null && parsedTemplates.fieldOne != null ? BcdUtils.unpackDigits(parsedTemplates.fieldOne.getData()) : null;
    }

    public String getFieldTwoText() {
        return parsedTemplates != null && parsedTemplates.fieldTwo != null ? parsedTemplates.fieldTwo.toString() : null;
    }

    public String getFieldThreeText() {
        return parsedTemplates != null && parsedTemplates.fieldThree != null ? parsedTemplates.fieldThree.toString() : null;
    }

    public String getFieldFourText() {
        return parsedTemplates != null && parsedTemplates.fieldFour != null ? BcdUtils.bcdDateToString(parsedTemplates.fieldFour.getData()) : null;
    }

    /**
     * Delegates to ParsedTemplates.clear and does nothing while parsedTemplates is null;
     * parsedFields is left untouched.
     */
    public void clearSecondaryFields() {
        if (parsedTemplates != null) {
            parsedTemplates.clear();
        }
    }

    /**
     * Fields five to eight read parsedFields, not parsedTemplates: five is tag 0xDF03, six is
     * 0x5F45, seven is 0x5F50 and eight is 0xDF05.
     */
    public String getFieldFiveText() {
        return parsedFields != null && parsedFields.dataFieldOne != null ? parsedFields.dataFieldOne.toString() : null;
    }

    public String getFieldSixText() {
        return parsedFields != null && parsedFields.dataFieldTwo != null ? parsedFields.dataFieldTwo.toString() : null;
    }

    public String getFieldSevenText() {
        return parsedFields != null && parsedFields.dataFieldThree != null ? parsedFields.dataFieldThree.toString() : null;
    }

    public String getFieldEightText() {
        return parsedFields != null && parsedFields.dataFieldFour != null ? parsedFields.dataFieldFour.toString() : null;
    }

    public String getGatewayHost() {
        return parsedFields != null && parsedFields.gatewayHost != null ? parsedFields.gatewayHost : null;
    }

    public Integer getGatewayPort() {
        return parsedFields != null && parsedFields.gatewayPort != null ? parsedFields.gatewayPort : null;
    }

    /**
     * Token bytes come from tag 0xDF11 through HexBuffer.getData, or null when that tag was
     * absent.
     */
    public byte[] getTokenBytes() {
        return parsedFields != null && parsedFields.tokenData != null ? parsedFields.tokenData.getData() : null;
    }
}
