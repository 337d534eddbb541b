/*
 * Parses the TLV content of a script template into APDU commands. The parser reports each element
 * to a handler, which keeps only tag 86 values, copied into new arrays in the order they appear.
 * Every other tag is skipped, and a TlvException becomes CodedException 3.
 */
package com.jaldalor.emv.message;

import com.jaldalor.apdu.ApduCommand;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.tlv.TlvParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The value of an EMV issuer script template (71 or 72): an optional script identifier (9F18)
 * and the issuer script commands (86), each a whole APDU.
 */
public class IssuerScript {
	private final List<ApduCommand> commands = new ArrayList<ApduCommand>();

	public IssuerScript(byte[] template) throws CodedException {
		try {
			new TlvParser(template, 0, template.length, new TlvHandler() {
				@Override
				public void handle(int tag, byte[] data, int offset, int length) throws TlvHandlerException {
					if (tag == 0x86) {
						// Fewer than four bytes cannot hold the CLA, INS, P1 and P2 header, so a
						// 3-byte command is rejected.
						if (length < 4) {
							throw new TlvHandlerException("Issuer script command is too short.");
						}
						byte[] command = new byte[length];
						System.arraycopy(data, offset, command, 0, length);
						commands.add(new ApduCommand(command));
					}
				}
			}).processAll();
		} catch (TlvException e) {
			throw new CodedException(3, "Invalid issuer script template.", e);
		}
	}

	/**
	 * Each call builds a new array, so callers cannot change the stored list through it.
	 */
	public ApduCommand[] getCommands() {
		return commands.toArray(new ApduCommand[commands.size()]);
	}
}
