package com.jaldalor.emv.message;

import com.jaldalor.tlv.TlvBuilder;

/**
 * The 0201 message: the terminal number, the card's token and its INITIALIZE UPDATE answer.
 */
public class MobileAuthRequest {
	private final byte[] message;

	public MobileAuthRequest(InitUpdateResponse initUpdateResponse, byte[] token, byte[] terminalNumber) {
		TlvBuilder fields = new TlvBuilder();
		fields.add(0xC1, terminalNumber);
		fields.add(0xC2, token == null ? new byte[0] : token);
		fields.add(0xC3, initUpdateResponse.getData());
		message = GatewayMessage.frame(0x0201, fields);
	}

	public byte[] getMessage() {
		return message;
	}
}
