/*
 * Builds a verify command from an ASCII PIN of 4 to 12 digits. The PIN is turned into an 8-byte
 * block before it reaches the VerifyCommand superclass. The block starts with one byte holding
 * 0x20 plus the digit count, then two digits per byte, high nibble first, then 0xFF filler up to
 * eight bytes.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.cdi.VerifyCommand;

import java.util.Arrays;

public class VerifyPinCommand extends VerifyCommand {

    private static byte[] buildPinBlock(byte[] asciiPin) {

        if(asciiPin == null)
            throw new NullPointerException("asciiPin");

        if(asciiPin.length > 12 || asciiPin.length < 4)
            throw new IllegalArgumentException("Invalid PIN length '" + asciiPin.length + "'.");

        // Twelve digits fill six bytes, so the length byte plus the digits never use more than
        // seven of the eight bytes.
        byte[] pinBlock = new byte[8];

        // For example, a four-digit PIN gives 0x24 here.
        pinBlock[0] = (byte)(0x20 | asciiPin.length);

        byte[] pinDigits = encodePinDigits(asciiPin);
        System.arraycopy(pinDigits, 0, pinBlock, 1, pinDigits.length);

        // For example, "1234" gives 24 12 34 FF FF FF FF FF, and "12345" gives 25 12 34 5F FF FF
        // FF FF.
        Arrays.fill(pinBlock, pinDigits.length + 1, 8, (byte)0xFF);

        return pinBlock;
    }

    private static byte[] encodePinDigits(byte[] asciiPin) {

        if(asciiPin == null)
            throw new NullPointerException("asciiPin");

        int digitsCount = asciiPin.length;
        // The division rounds up, so an odd count such as 5 digits needs 3 bytes.
        byte[] encodedDigits = new byte[digitsCount % 2 == 0 ? digitsCount / 2 : (digitsCount / 2) + 1];

        int byteIndex = 0;
        boolean firstDigit = true;

        for(int i = 0; i < digitsCount; i++) {
            if(asciiPin[i] < '0' || asciiPin[i] > '9')
                throw new IllegalArgumentException("PIN can only have numeric digits.");

            // Each byte starts at zero, so the digits can be combined in with OR. The first digit
            // of a pair fills the high nibble, and the second fills the low nibble and moves on to
            // the next byte.
            if(firstDigit) {
                encodedDigits[byteIndex] |= (asciiPin[i] - '0')  << 4;
                firstDigit = false;
            } else {
                encodedDigits[byteIndex] |= asciiPin[i] - '0';
                firstDigit = true;
                byteIndex++;
            }
        }

        // If the count is odd, the last byte holds only a high nibble, and 0xF fills its low
        // nibble.
        if(!firstDigit) {
            encodedDigits[byteIndex] |= 0x0F;
        }

        return encodedDigits;
    }

    public VerifyPinCommand(byte[] asciiPin) {
        super(buildPinBlock(asciiPin), (byte) 0x00);
    }

}
