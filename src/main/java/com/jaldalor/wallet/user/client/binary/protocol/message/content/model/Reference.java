/*
 * Serializable reference made of a UUID id and a text label; neither field is required or
 * validated.
 */
package com.jaldalor.wallet.user.client.binary.protocol.message.content.model;

import com.jaldalor.wallet.user.client.binary.ServiceName;

import java.io.Serializable;
import java.util.UUID;

@ServiceName(value = "723cb34d-59a5-42df-a19d-184bddff2d43")
public class Reference implements Serializable {

	/**
	 * Both fields stay null until their setters are called.
	 */
	private UUID refId;
	private String label;
	
	
	public UUID getRefId() {
		return refId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setRefId(UUID refId) {
		this.refId = refId;
	}

	public String getLabel() {
		return label;
	}	
}
