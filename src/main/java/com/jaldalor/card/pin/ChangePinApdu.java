/*
 * Builds the change-PIN command. A static builder checks the PIN and PUK digits, packs the PIN
 * into an eight-byte block and the PUK into eight bytes of two digits each, zeroes the caller's
 * arrays, and wraps the bytes with the mode's byte. Only buildChangePinWithPin is reachable from
 * outside, and it passes the PIN alone.
 */
package com.jaldalor.card.pin;

import com.jaldalor.apdu.ApduCommand;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class ChangePinApdu extends ApduCommand {

	public ChangePinApdu(byte p1, byte[] data) {
		// Fixes the first three header bytes as 0x80, 0xD2 and 0x00, and passes the caller's byte
		// fourth.
		super((byte) 0x80, (byte) 0xD2, (byte) 0x00, p1, data);
	}

	private static ChangePinApdu buildChangePinApdu(PinChangeMode mode,
			byte[] pin, byte[] puk) {
		// check parameters
		switch (mode) {
		case RESET_PTC_WITH_PUK:
			if (pin != null && puk != null) {
				throw new IllegalArgumentException(
						"Specify only PUK when calling buildOfflineChangePINApdu in RESET_PTC_WITH_PUK mode.");
			}
			break;

		case CHANGEPIN_WITH_PUK:
			if (pin == null && puk != null) {
				throw new IllegalArgumentException(
						"Specify PIN and PUK  when calling buildOfflineChangePINApdu in CHANGEPIN_WITH_PUK mode.");
			}
			break;

		case CHANGEPIN_WITH_PIN:
			if (pin == null && puk == null) {
				throw new IllegalArgumentException(
						"Specify only PIN when calling buildOfflineChangePINApdu in CHANGEPIN_WITH_PIN mode.");
			}
			break;
		}

		// The PIN must be 4 to 12 ASCII digits; 12 digits exactly fill the six digit bytes of the
		// block.
		if (pin != null) {
			// is PIN length and digits correct?
			if (pin != null && (pin.length < 4 || pin.length > 12)) {
				throw new IllegalArgumentException("The PIN format is invalid.");
			}
			for (byte c : pin) {
				if (c < '0' || c > '9') {
					throw new IllegalArgumentException(
							"The PIN contains a malformed digit.");
				}
			}
		}

		if (puk != null) {
			// is PUK length and digits correct?
			if (puk.length != 16) {
				throw new IllegalArgumentException("The PUK format is invalid.");
			}
			for (byte c : puk) {
				if (c < '0' || c > '9') {
					throw new IllegalArgumentException(
							"The PUK contains a malformed digit.");
				}
			}
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// build buffer
		if (pin != null) {
			try {
				// ByteArrayOutputStream.write(byte[]) is declared through OutputStream to throw
				// IOException, so it must be caught here.
				buffer.write(formatPinBlock(pin));
			} catch (IOException e) {
				throw new IllegalStateException(
						"Writing to a ByteArrayOutputStream will never result in an exception.");
			}

			// The caller's array is overwritten with zeros once it is encoded, so it cannot be
			// reused after this call.
			wipe(pin);
		}
		if (puk != null) {
			// Packs two ASCII digits per byte, high nibble first: "12345678..." gives 0x12, 0x34,
			// 0x56, 0x78 and so on.
			for (int i = 0; i < 8; i++) {
				int h = ((puk[i * 2] - '0') << 4)
						| (puk[i * 2 + 1] - '0');
				buffer.write(h);
			}

			wipe(puk);
		}
		byte[] apduData = buffer.toByteArray();

		return new ChangePinApdu(mode.code, apduData);
	}

	public static ChangePinApdu buildChangePinWithPin(byte[] pin) {
		return buildChangePinApdu(PinChangeMode.CHANGEPIN_WITH_PIN, pin, null);
	}

	// encodes the PIN as an 8-byte BCD PIN block padded with 0xF
	private static byte[] formatPinBlock(byte[] pin) {
		// Example: PIN "1234" gives 0x24 (0x20 ORed with length 4), then 0x12 and 0x34, then 0xFF
		// in the remaining five bytes.
		byte[] pinBlock = new byte[8];

		// flag, pin length, and filler
		pinBlock[0] = (byte) (0x20 | pin.length);
		pinBlock[7] = (byte) 0xff;
		// pad PIN
		for (int i = 0; i < 8 * 3 / 2; ++i) {
			int c;
			if (i >= pin.length) {
				// padding
				c = 0x0f;
			} else {
				c = pin[i] - '0';
			}

			pinBlock[i / 2 + 1] |= (i % 2 == 0) ? c << 4 : c;
		}

		return pinBlock;
	}

	private static void wipe(byte[] data) {
		int len = data.length;
		for (int i = 0; i < len; i++) {
			data[i] = 0;
		}
	}
}
