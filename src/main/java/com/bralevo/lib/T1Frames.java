package com.bralevo.lib;

/**
 * This class encompasses the ISO 7816-3 T=1 protocol frame methods used.
 */
public class T1Frames {

	/**
	 * Utility method to return the read (0x14) or write (0x13) INS byte for a
	 * command number.
	 * 
	 * @param cmdNo
	 * @return ins
	 */
	static byte selectCommandByte(int cmdNo) {
		// Command numbers below 6, negatives included, give read (0x14). Every number from 6 up
		// gives write (0x13).
		return (cmdNo < 6) ? (byte) 0x14 : (byte) 0x13;
	}

	/**
	 * Utility method that sets the chaining bit in a block code.
	 * 
	 * @param more
	 */
	public static byte chainingBit(boolean more) {
		// Returns only the 0x40 bit, to be ORed into a block code. False gives 0.
		return (byte) (more ? 0x40 : 0);
	}

	/**
	 * Utility method to return the built in command string for the corresponding
	 * command[INS] byte.
	 * 
	 * @param cmd
	 */
	static String describeCommand(byte cmd) {
		switch (cmd) {
                case 0x1A:
                    return "T1";

		case 0x14:
			return "Read";

		case 0x13:
			return "Write";

		}
		// Any other INS byte gives an empty string.
		return "";
	}

	/**
	 * Utility method required in order to build the information frame for the
	 * transmission of a block of requests - in accordance with the
	 * ISO/IEC 7816-3/4 specifications.
	 * 
	 * @param dataField
	 * @param nad
	 * @return I Block, Information Frame
	 */
	public static byte[] buildFrame(byte[] dataField, byte nad) {
		int len = 0;
		byte[] apdu = null;

		if (dataField != null && dataField.length > 0) {
			// Data is capped at 254 bytes so its length fits the single length byte. Bytes past
			// 254 are dropped; a 300-byte input gives a 258-byte frame.
			len = (dataField.length > 254) ? 254 : dataField.length;
			// Three header bytes, the data, then one trailing LRC byte.
			apdu = new byte[len + 4];

			apdu[0] = 0x00; // NAD, same for most important HID reader commands
			apdu[1] = nad;
			apdu[2] = (byte) len;

			System.arraycopy(dataField, 0, apdu, 3, len);
		} else {
			apdu = new byte[4]; // header with no data
			apdu[0] = 0x00; // NAD, same for most important HID reader commands
			apdu[1] = nad;
			apdu[2] = (byte) len;
		}

		// XOR over every byte. The last slot is still 0 here, so it adds nothing before it is
		// overwritten; header 00 40 00 with no data gives LRC 0x40.
		byte lrc = 0;
		for (int i = 0; i < apdu.length; i++) {
			lrc = (byte) (lrc ^ apdu[i]);
		}
		apdu[apdu.length - 1] = lrc;

		return apdu;
	}

	/**
	 * Utility method to return the I-block, or the response to a I-block - in
	 * accordance with the ISO/IEC 7816-3/4 specifications.
	 * 
	 * @param inBuf
	 * @param length
	 * @param request
	 */
	public static byte[] buildGetResponse(byte[] inBuf, int length,
			byte[] request) {
		// Returns null unless exactly two bytes, a status word, were received.
		byte[] nextReq = null;

		if (length != 2)
			return null;

		byte[] response = { inBuf[length - 2], inBuf[length - 1] };
		if (Logger.warnEnabled)
			Logger.log("  <= " + HexUtil.toHex(response, true));

		// 0x61 builds GET RESPONSE (INS C0) with CLA, P1 and P2 zero and Le taken from SW2. 0x6C
		// resends the first four bytes of request with Le set to SW2, so request must hold at
		// least four bytes.
		if (response[0] == (byte) 0x61) {
			nextReq = new byte[5];
			nextReq[1] = (byte) 0xC0;
			nextReq[4] = inBuf[length - 1]; // Le

			if (Logger.warnEnabled) {
				Logger.log("  <=  " + HexUtil.toHex(inBuf, length, true));
				Logger.log("  =>  " + HexUtil.toHex(nextReq, true));
			}

		} else if (response[0] == (byte) 0x6C) {
			// get first portion of request into nextReq
			nextReq = new byte[] { request[0], request[1], request[2],
					request[3], inBuf[length - 1] };

			if (Logger.warnEnabled) {
				Logger.log("  <= " + HexUtil.toHex(inBuf, length, true));
				Logger.log("  => " + HexUtil.toHex(nextReq, true));
			}
		}

		// Null for any other status word means no follow-up request.
		return nextReq;
	}

	// block type utilities

	/**
	 * Utility method to return the R block, or Reception-ready block.
	 * 
	 * @param error
	 * @return R block PCB
	 */
	public static byte getRBlockPcb(boolean error) {
		// R-block code is 0x80, with 0x10 added to signal an error.
		return (byte) (error ? 0x90 : 0x80);
	}

	/**
	 * Utility method to return true if the response is a R block, or
	 * Reception-ready block.
	 * 
	 * @param pcb
	 * @return R Block
	 */
	public static boolean isRBlock(byte pcb) {
		// Both sides are sign-extended bytes, so the comparison holds for codes at 0x80 and above.
		return ((pcb & (byte) 0xC0) == (byte) 0x80);
	}

	/**
	 * Utility method to return true if response is an S block.
	 * 
	 * @param pcb
	 * @return S Block
	 */
	public static boolean isSBlock(byte pcb) {
		return ((pcb & (byte) 0xC0) == (byte) 0xC0);
	}

	/**
	 * Utility method to return true if the response is an I block, or
	 * Information block.
	 * 
	 * @param pcb
	 * @return I Block
	 */
	public static boolean isIBlock(byte pcb) {
		// An I-block is any code with bit 7 clear.
		return ((pcb & (byte) 0x80) == (byte) 0);
	}

	/**
	 * Utility method to return true if the response is a valid block.
	 * 
	 * @param pcb
	 * @return boolean ibok
	 */
	public static boolean isValidBlock(byte pcb) {
		// Accepts I-blocks with 0x40 set and R-blocks with 0x10 set. Every S-block is rejected.
		boolean ibOK = true;

		if (isIBlock(pcb))
			ibOK = ((pcb & (byte) 0x40) == (byte) 0x40);
		else if (isRBlock(pcb))
			ibOK = ((pcb & (byte) 0x10) == (byte) 0x10);
		else
			// S block
			ibOK = false;

		return ibOK;

	}

	/**
	 * Utility method returns block code string.
	 * 
	 * @param pcb
	 * @return String
	 */
	public static String describeBlock(byte pcb) {
		// Masks before shifting so each flag prints as 0 or 1; code 0x60 gives "I [1,1]".
		if (isIBlock(pcb))
			return "I ["
					+ ((pcb & (byte) 0x40) >> 6)
					+ ","
					+ ((pcb & (byte) 0x20) >> 5)
					+ "]";
		else if (isRBlock(pcb)) {
			return "R [" + ((pcb & (byte) 0x10) >> 4) + "]";
		} else {
			// S-blocks C0 to C3 are requests and E0 to E3 responses. Any other S code falls
			// through to "S-Block".
			switch (pcb) {
			case (byte) 0xC0:
				return "Resynch request";

			case (byte) 0xC1:
				return "IFS request";

			case (byte) 0xC2:
				return "Abort request";

			case (byte) 0xC3:
				return "WTX request";

			case (byte) 0xE0:
				return "Resynch response";

			case (byte) 0xE1:
				return "IFS response";

			case (byte) 0xE2:
				return "Abort response";

			case (byte) 0xE3:
				return "WTX response";
			}
			return "S-Block";
		}
	}
}
