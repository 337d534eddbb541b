/*
 * Carries an Observable notification: a CropEventType plus an untyped payload, such as the
 * CropPoint for POINTS.
 */
package com.jaldalor.wallet.user.client.items.crop;

public class CropEvent {
	private CropEventType type = CropEventType.NONE;
	private Object payload = null;
	
	public CropEvent(CropEventType type, Object payload) {
		this.type = type;
		this.payload = payload;
	}
	
	public CropEventType getType() {
		return type;
	}
	
	public Object getPayload() {
		return payload;
	}
}
