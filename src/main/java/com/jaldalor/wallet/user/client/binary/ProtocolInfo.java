/*
 * Holds a fixed protocol identifier and a version number, both set in the constructor.
 */
package com.jaldalor.wallet.user.client.binary;

import java.util.UUID;

public class ProtocolInfo {

	UUID protocolId;
	int version;

	public ProtocolInfo() {
        this.protocolId = BinaryWriter.parseUuid("9a955101-b5db-4c4b-920c-e5a02333f516");
        this.version =4;
	}
}
