/*
 * Turns the raw bytes of a gateway address value into an IpAddressAndPort and chooses the format
 * by length. Under 5 bytes gives an empty host and port 0, 16 or more bytes gives a
 * colon-separated hex host, and anything in between gives a dotted decimal host. A port is read
 * only for the exact lengths 6 and 18; every other length yields port 0.
 */
package com.jaldalor.cdi;

public class MobileGatewayAddressParser {

    /**
     * Reads two bytes big-endian as an unsigned value from 0 to 65535; for bytes 0x1F and 0x90 it
     * returns 31 * 256 + 144 = 8080.
     */
    private static int readUnsignedShort(byte[] buffer, int offset) {
        if (buffer == null)
            throw new NullPointerException();

        if (offset < 0)
            throw new IllegalArgumentException("Offset must be greater or equal to 0");

        if (offset + 2 > buffer.length)
            throw new IllegalArgumentException("Wrong offset to get integer value");

        int value = ((buffer[offset] & 0xFF) << 8) + (buffer[offset + 1] & 0xFF);
        return value;
    }

    public static IpAddressAndPort parseMobileGatewayAddress(byte[] mobileGatewayIpAndPort) {

        if (mobileGatewayIpAndPort == null)
            throw new NullPointerException("mobileGatewayIpAndPort");

        if (mobileGatewayIpAndPort.length < 0x05) {
            return new IpAddressAndPort(new String(""), new Integer(0x0000));

        } else if (mobileGatewayIpAndPort.length >= 0x10) {
            // Long form: the first eight bytes are printed as hex groups, an optional port follows at offset 16
            String tempIP = String.format("%s:%s:%s:%s:%s:%s:%s:%s",
                new Object[]{
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[0] & 0xFF)}),
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[1] & 0xFF)}),
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[2] & 0xFF)}),
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[3] & 0xFF)}),
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[4] & 0xFF)}),
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[5] & 0xFF)}),
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[6] & 0xFF)}),
                     String.format("%02x", new Object[]{Integer.valueOf(mobileGatewayIpAndPort[7] & 0xFF)})});
            // Bytes 8 to 15 are not used. The port comes from bytes 16 and 17 only when the value
            // is exactly 18 bytes, so 16, 17, or 19 and more bytes give port 0. Each host byte
            // prints as two lowercase hex digits, so 0x0A becomes "0a".
            Integer tempPort = mobileGatewayIpAndPort.length == 18
                    ? new Integer(readUnsignedShort(mobileGatewayIpAndPort, 16))
                    : new Integer(0x0000);

            return new IpAddressAndPort(tempIP, tempPort);
        } else {
            int seg1 = mobileGatewayIpAndPort[0] & 0xFF;
            int seg2 = mobileGatewayIpAndPort[1] & 0xFF;
            int seg3 = mobileGatewayIpAndPort[2] & 0xFF;
            int seg4 = mobileGatewayIpAndPort[3] & 0xFF;
            String ipAddress = new Integer(seg1).toString() + "." + new Integer(seg2) + "."
                    + new Integer(seg3) + "." + new Integer(seg4);
            // Bytes 4 and 5 are read as a port only when the value is exactly 6 bytes; lengths 5
            // and 7 to 15 give port 0.
            Integer tempPort = mobileGatewayIpAndPort.length == 6
                    ? new Integer(readUnsignedShort(mobileGatewayIpAndPort, 4))
                    : new Integer(0);

            return new IpAddressAndPort(ipAddress, tempPort);
        }
    }
}
