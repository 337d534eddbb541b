/*
 * Maps contract UUIDs to the classes that ContractSerializer and ServiceChannel instantiate when
 * reading the wire format. The map is filled on the first lookup with four entries. An unknown
 * UUID returns null, which ContractSerializer turns into a MalformedDataException.
 */
package com.jaldalor.versionchecker.annotation;

import com.jaldalor.versionchecker.info.VersionInfo;
import com.jaldalor.versionchecker.text.VersionLabel;
import com.jaldalor.versionchecker.text.VersionNumber;
import com.jaldalor.versionchecker.text.VersionText;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ContractTypeRegistry {

	private static Map typeRegistry = null;

	/**
	 * Being synchronized puts the lazy fill and every later lookup under one lock, so concurrent
	 * first calls cannot build the map twice or see it half filled.
	 */
	public static synchronized Class getContractType(UUID contractId) {
		if (ContractTypeRegistry.typeRegistry == null) {
			ContractTypeRegistry.typeRegistry = (Map)(new HashMap());
			Map registry = ContractTypeRegistry.typeRegistry;
			UUID typeId = UUID.fromString("556ac5a1-0a2b-4131-b1bf-65367bfe99c6");
			Class type = VersionLabel.class;
			registry.put(typeId, type);
			registry = ContractTypeRegistry.typeRegistry;
			typeId = UUID.fromString("7a227d33-b221-46c2-859f-183995dceb47");
			type = VersionInfo.class;
			registry.put(typeId, type);
			registry = ContractTypeRegistry.typeRegistry;
			typeId = UUID.fromString("35650a56-952a-482d-87a5-815df0dd7512");
			type = VersionNumber.class;
			registry.put(typeId, type);
			registry = ContractTypeRegistry.typeRegistry;
			typeId = UUID.fromString("d956f312-a380-45f2-81df-e2deca909862");
			type = VersionText.class;
			registry.put(typeId, type);
		}

		return ((Class) ContractTypeRegistry.typeRegistry.get(contractId));
	}

}
