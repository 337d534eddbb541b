/*
 * Contract id and version written into each request and checked against each response.
 */
package com.jaldalor.versionchecker.annotation;

import java.util.UUID;

public class ServiceContract {
	UUID contractId = BinaryWriter
			.parseUuid("fe944338-f171-4b21-8b3e-333932d0d703");
	int contractVersion = 1;
}
