/*
 * Stores the values of a flat TLV list in the owner's ParsedFields as BerLengthParser reports each
 * tag. ProtectedDataTemplate uses it for the contents of tag 0xBF5E. Most tags are copied into a
 * fresh HexBuffer; tag 0xDF06 becomes a MavConfiguration, 0xDF21 is handed to parseGatewayAddress,
 * and a tag matching the 0xDF30 bit pattern becomes a MavIuroConfiguration. Unlisted tags are
 * ignored.
 */
package com.jaldalor.cdi;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.payment.codec.HexBuffer;

class DataTagHandler implements TlvHandler {
    final ProtectedDataTemplate owner;

    DataTagHandler(ProtectedDataTemplate owner) {
        this.owner = owner;
    }

    @Override
    public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException {

        // Each case replaces the field outright, so when a tag appears twice the last value wins.
        switch (tag) {
            case 0xDF11:
                owner.parsedFields.tokenData = new HexBuffer(length);
                owner.parsedFields.tokenData.copyIn(data, offset, 0, length);
                break;
            case 0xDF03:
                owner.parsedFields.dataFieldOne = new HexBuffer(length);
                owner.parsedFields.dataFieldOne.copyIn(data, offset, 0, length);
                break;
            case 0x5F45:
                owner.parsedFields.dataFieldTwo = new HexBuffer(length);
                owner.parsedFields.dataFieldTwo.copyIn(data, offset, 0, length);
                break;
            case 0x5F50:
                owner.parsedFields.dataFieldThree = new HexBuffer(length);
                owner.parsedFields.dataFieldThree.copyIn(data, offset, 0, length);
                break;
            case 0xDF05:
                owner.parsedFields.dataFieldFour = new HexBuffer(length);
                owner.parsedFields.dataFieldFour.copyIn(data, offset, 0, length);
                break;
            case 0xDF06:
                // The length is checked here so that a bad length surfaces as a
                // TlvHandlerException; MavConfiguration itself would reject it with
                // IllegalArgumentException.
                if (length != 4)
                    throw new TlvHandlerException("Unexpected length for MAV configuration received.");
                byte[] mavConfiguration = new byte[length];
                System.arraycopy(data, offset, mavConfiguration, 0, length);
                owner.parsedFields.mavConfiguration = new MavConfiguration(mavConfiguration);
                break;
            case 0xDF21:
                byte[] ipAddressAndPort = new byte[length];
                System.arraycopy(data, offset, ipAddressAndPort, 0, length);
                owner.parseGatewayAddress(ipAddressAndPort);
                break;
            // Example: 0xDF31 & 0xDF30 = 0xDF30, so it matches; 0xDF21 & 0xDF30 = 0xDF20, so it
            // would not match even without its own case.
            default:
                // Any other tag whose bits cover 0xDF30 carries the MAV IURO configuration
                if ((tag & 0xDF30) == 0xDF30) {
                    // No length check is made here, so a value that is neither 4 nor 10 bytes
                    // fails in the MavIuroConfiguration constructor with IllegalArgumentException
                    // rather than TlvHandlerException.
                    byte[] mavIuroConfiguration = new byte[length];
                    System.arraycopy(data, offset, mavIuroConfiguration, 0, length);
                    owner.parsedFields.mavIuroConfiguration = new MavIuroConfiguration(mavIuroConfiguration);
                }
                break;
        }
    }
}
