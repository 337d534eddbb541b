package com.bralevo.lib;

/**
 * This class builds the byte-coded command scripts that are run by the
 * reader.
 */
class ScriptBuilder {

	/**
	 * Next write index in buffer. Every emit advances it.
	 */
	protected int pos = 0;

	/**
	 * No capacity checks here; writing past 480 bytes throws ArrayIndexOutOfBoundsException.
	 */
	protected byte[] buffer = new byte[480];
	/**
	 * Slot numbers start at 1, so slots[0] is never set by the emit methods.
	 */
	private byte slotNo = 1;
	private byte jcNo = 0;
	private int jn = 0;
	/**
	 * jumps holds buffer positions of offset bytes to patch. mlab holds the command count at which
	 * each is patched, and jn counts both.
	 */
	private int[] jumps = new int[60];
	private int[] mlab = new int[60];
	protected boolean trunc = false;

	// SELECT by name APDU header
	private byte[] apduh = { 0, (byte) 0xA4, 0x04, 0 };
	protected int[] slots = new int[70];

	private DeviceSession reader = null;

	/**
	 * Script builder - starts the buffer off with a 0 byte.
	 */
	ScriptBuilder(DeviceSession rr, boolean isPass, boolean abort) {
		// Index 0 is always 0; the first script byte goes to index 1.
		buffer[pos++] = (byte) 0;
		reader = rr;

	}

	/**
	 * Reads the reader's current response buffer and length.
	 */
	void copyFromReader() {
		byte[] respBuf = reader.responseBuf;
		int respLen = reader.respLen;
	}

	/**
	 * Emits a slot marker for the given id, followed by a 0 byte.
	 */
	private void emitSlotWithNext(int slotId) {
		// Marker layout is three bytes: 0xA5, the slot number, then 0.
		this.buffer[this.pos++] = (byte) 0xA5;
		this.slots[this.slotNo] = slotId;
		this.buffer[this.pos++] = this.slotNo++;
		this.buffer[this.pos++] = (byte) 0; // next block is 0
	}

	/**
	 * Emits a slot marker recorded with id 0, followed by 0xF0. The argument
	 * is not used.
	 */
	private void emitZeroSlot(int slotId) {
		// Always records id 0 in slots, whatever the argument.
		this.buffer[this.pos++] = (byte) 0xA5;
		this.slots[this.slotNo] = 0;
		this.buffer[this.pos++] = this.slotNo++;
		this.buffer[this.pos++] = (byte) 0xF0;
	}

	/**
	 * Emits a slot marker for the given id, followed by 0xF0.
	 */
	private void emitSlotValue(int slotId) {
		this.buffer[this.pos++] = (byte) 0xA5;
		this.slots[this.slotNo] = slotId;
		this.buffer[this.pos++] = this.slotNo++;
		this.buffer[this.pos++] = (byte) 0xF0;
	}

	/**
	 * len is a byte, so at most 127. A negative length such as (byte) 0x80 throws
	 * NegativeArraySizeException.
	 */
	protected static byte[] copyRange(byte[] src, int off, byte len) {
		byte[] av = new byte[len];
		for (int i = 0; i < av.length; i++) {
			av[i] = src[off + i];
		}
		return av;
	}

	/**
	 * Apply current jump labels to the working segment.
	 */
	private void patchJumps() {

		for (int i = 0; i < jn; i++) {
			if (this.mlab[i] == this.jcNo) {
				// Offset is the distance from the offset byte to pos, where the next command
				// starts: jump at 40, pos 70 gives 30. Distances over 127 wrap negative.
				this.buffer[this.jumps[i]] = (byte) (this.pos - this.jumps[i]);
			}
		}
	}

	/**
	 * Insert a command into the working segment.
	 */
	final void appendCommand(int commandNo, byte[] buff, int cmdArgsNo) {

		// Incrementing before patching makes jumps labelled with this command's number land on its
		// first byte.
		this.jcNo++;
		if (jn > 0) {
			patchJumps();
		}

		switch (commandNo) {

		case 1: { // getProto
			emitSlotWithNext(cmdArgsNo);

			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = (byte) 0x13; // write
			this.buffer[this.pos++] = (byte) 0x05; // byte count
			this.buffer[this.pos++] = (byte) 0x80; // CLA
			this.buffer[this.pos++] = (byte) 0xCA; // INS
			this.buffer[this.pos++] = (byte) 0x9F; // P1
			this.buffer[this.pos++] = (byte) 0x50; // P2
			this.buffer[this.pos++] = (byte) 00; // Le
			break;

		}
		case 2: { // getPersistent
			emitSlotWithNext(cmdArgsNo);

			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = (byte) 0x13; // write
			this.buffer[this.pos++] = (byte) 0x05; // byte count
			this.buffer[this.pos++] = (byte) 0x80; // CLA
			this.buffer[this.pos++] = (byte) 0xCA; // INS
			this.buffer[this.pos++] = (byte) 0x9F; // P1
			this.buffer[this.pos++] = (byte) 0x4D; // P2
			this.buffer[this.pos++] = (byte) 00; // Le
			break;

		}
		case 3: { // getSessionData
			emitSlotWithNext(cmdArgsNo);

			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = (byte) 0x13; // write
			this.buffer[this.pos++] = (byte) 0x05; // byte count
			this.buffer[this.pos++] = (byte) 0x80; // CLA
			this.buffer[this.pos++] = (byte) 0xB2; // INS
			this.buffer[this.pos++] = (byte) 0x01; // P1
			this.buffer[this.pos++] = (byte) 0xA4; // P2
			this.buffer[this.pos++] = (byte) 00; // Le
			break;

		}
		case 5: { // pass through
			emitSlotWithNext(cmdArgsNo);

			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = (byte) 0x13; // write
			// Length is one byte, so buff over 255 bytes wraps.
			this.buffer[this.pos++] = (byte) (buff.length); // length
			for (int i = 0; i < buff.length; i++) { // data
				this.buffer[this.pos++] = buff[i];
			}

			break;

		}
		case 7: {
			emitSlotWithNext(cmdArgsNo);

			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = (byte) 0x11;
			this.buffer[this.pos++] = (byte) 0;
			break;

		}
		case 8: {
			emitSlotWithNext(cmdArgsNo);

			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = (byte) 0xFF;
			this.buffer[this.pos++] = (byte) 0;
			break;

		}
		case 9: {
			emitSlotWithNext(cmdArgsNo);

			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = (byte) 0x13; // write
			this.buffer[this.pos++] = (byte) 0x09; // byte count
			this.buffer[this.pos++] = (byte) 0x80; // CLA
			this.buffer[this.pos++] = (byte) 0xDA; // INS
			this.buffer[this.pos++] = (byte) 0x9F; // P1
			this.buffer[this.pos++] = (byte) 0x50; // P2
			this.buffer[this.pos++] = (byte) 0x04; // Lc
			this.buffer[this.pos++] = (byte) 0;
			this.buffer[this.pos++] = (byte) 0;
			this.buffer[this.pos++] = (byte) 0;
			this.buffer[this.pos++] = (byte) 0;
			break;

		}
		case 10: { // open
			emitSlotValue(cmdArgsNo);
			this.buffer[this.pos++] = 0;// block ending
			// Only buff[0] is written.
			this.buffer[this.pos++] = (byte) buff[0];
			this.buffer[this.pos++] = (byte) 0;
			break;
			
		}
		case 11: {
			emitSlotValue(cmdArgsNo);

			this.buffer[this.pos++] = 5;
			this.buffer[this.pos++] = (byte) 0x14; // read
			this.buffer[this.pos++] = (byte) buff.length; // byte count
			for (int i = 0; i < buff.length; i++) {
				this.buffer[this.pos++] = buff[i];
			}
			break;
		}
		case 12: { // getResponse

			emitSlotValue(cmdArgsNo);

			this.buffer[this.pos++] = 6;
			this.buffer[this.pos++] = (byte) 0;
			this.buffer[this.pos++] = (byte) 0x1; // byte count
			this.buffer[this.pos++] = (byte) buff[0];
			break;
		}
		case 14: { // transparent

			emitSlotValue(cmdArgsNo);

			this.buffer[this.pos++] = 8;
			this.buffer[this.pos++] = (byte) 0x14; // read
			this.buffer[this.pos++] = (byte) buff.length; // byte count
			for (int i = 0; i < buff.length; i++) {
				this.buffer[this.pos++] = buff[i];
			}
			break;

		}
		case 15: {

			emitSlotValue(cmdArgsNo);

			this.buffer[this.pos++] = 8;
			this.buffer[this.pos++] = (byte) 0x13; // write
			this.buffer[this.pos++] = (byte) buff.length; // byte count
			for (int i = 0; i < buff.length; i++) {
				this.buffer[this.pos++] = buff[i];
			}
			break;

		}

		// Unknown command numbers emit nothing, but jcNo has still advanced and matching jumps are
		// patched.
		default:
			break;
		}

	}

	/**
	 * Insert a SELECT command with the given payload into the working segment.
	 */
	final void appendPayload(byte[] pyld) {

		// jcNo is not incremented here, so only jumps labelled with the current count are
		// resolved.
		if (this.jn > 0) {
			patchJumps();
		}

		int length = pyld.length;

		emitSlotWithNext(4);

		this.buffer[this.pos++] = 0;
		this.buffer[this.pos++] = (byte) 0x13; // write
		// Four header bytes, the Lc byte, then the payload: a 7-byte name gives 12.
		this.buffer[this.pos++] = (byte) (this.apduh.length + length + 1);

		for (int i = 0; i < this.apduh.length; i++) {
			this.buffer[this.pos++] = this.apduh[i];
		}
		this.buffer[this.pos++] = (byte) length;

		for (int i = 0; i < length; i++) {
			this.buffer[this.pos++] = pyld[i];
		}

	}

	/**
	 * Appends a block of five single-byte codes, each given as hex text.
	 */
	public void appendFiveCodes(int apduType, String m1, String m2, String m3,
			String m4, String m5) {


		// When trunc is set nothing is appended and jcNo does not advance.
		if (!trunc) {

			this.jcNo++;
			if (jn > 0) {
				patchJumps();
			}

			emitSlotValue(13);

			// Only the first byte of each hex string is used.
			byte bb1 = HexUtil.fromHex(m1)[0];
			byte bb2 = HexUtil.fromHex(m2)[0];
			byte bb3 = HexUtil.fromHex(m3)[0];
			byte bb4 = HexUtil.fromHex(m4)[0];
			byte bb5 = HexUtil.fromHex(m5)[0];

			this.buffer[this.pos++] = 7;
			this.buffer[this.pos++] = (byte) (0x0);
			this.buffer[this.pos++] = 6;
			this.buffer[this.pos++] = bb1;
			this.buffer[this.pos++] = bb2;
			this.buffer[this.pos++] = bb3;
			this.buffer[this.pos++] = bb4;
			this.buffer[this.pos++] = bb5;
			this.buffer[this.pos++] = (byte) (0x0);

		}

	}

	/**
	 * Appends a check of the response against a hex pattern and records a
	 * jump whose offset is patched when a later command is appended.
	 */

	final void appendHexPattern(int elementNo, String pattern,
			int resultOffset, int firstDash, byte jmpPos, byte slt, byte pre) {

		if (!trunc) {

			if (pattern == "sVMPA") {
				pattern = "61*";
			} else if (pattern == "Log") {
				pattern = "6C*";
			} else if (pattern == "CDI") {
				pattern = "6C*";
			} else if (pattern == "Transaction") {
				pattern = "61*";
			}

			emitZeroSlot(0);

			this.buffer[this.pos++] = (byte) 2;
			this.buffer[this.pos++] = (byte) 0xff;

			// Spaces are skipped. '*' gives 00, "00" gives FF 00, "FF" gives FF FF, any other pair
			// gives its hex byte, and a trailing single char is dropped. "61*" gives 61 00, length
			// 2. More than four bytes throws.
			byte[] aaa = new byte[4];

			byte aadx = 0;

			for (int iii = 0; iii < pattern.length(); iii++) {
				char cc = pattern.charAt(iii);
				if (cc == ' ') {
					continue;
				}
				if (cc == '*') {
					aaa[aadx++] = (byte) 0x0;
					continue;
				}
				if (iii + 1 < pattern.length()) {
					if ((cc == '0') && (pattern.charAt(iii + 1) == '0')) { // wildcard 00
						aaa[aadx++] = (byte) 0xff;
						aaa[aadx++] = (byte) 0x0;
						iii++;
						continue;
					}
					if (((cc == 'F') || (cc == 'f'))
							&& ((pattern.charAt(iii + 1) == 'F') || (pattern
									.charAt(iii + 1) == 'f'))) { // wildcard FF
						aaa[aadx++] = (byte) 0xff;
						aaa[aadx++] = (byte) 0xff;
						iii++;
						continue;
					}

					aaa[aadx++] = (byte) ((Character.digit(pattern.charAt(iii),
							16) << 4) + Character.digit(
							pattern.charAt(iii + 1), 16));

					iii++;

				}
			}
			this.buffer[this.pos++] = (byte) aadx; // set length

			for (int iii = 0; iii < aadx; iii++) {
				this.buffer[this.pos++] = aaa[iii];
			}

			emitZeroSlot(0);

			this.buffer[this.pos++] = 1;
			this.buffer[this.pos++] = 0;
			this.buffer[this.pos++] = 1;

			// Patched when jcNo reaches jcNo + slt. With jcNo 3 and slt 2, that is the second
			// appendCommand after this one.
			this.jumps[this.jn] = this.pos;
			this.mlab[this.jn++] = this.jcNo + slt;

			// Stays 1 if no later command reaches the label.
			this.buffer[this.pos++] = (byte) 1; // jump offset, patched later
			return;
		}

	}
}
