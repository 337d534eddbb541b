/*
 * Holds the mutable payment state of one card as a server item config, tied to SmwiPaymentCard
 * through getItemClassName. It is a plain holder: each field has a setter and most have a getter.
 * No method validates, derives or touches more than one field, so callers must keep related flags
 * consistent themselves.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import java.util.HashMap;
import java.util.Map;

import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.items.sm.base.ServerItemConfig;

/**
 * The maps are raw, so both suppressions are needed for the raw HashMap fields and their
 * accessors.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public final class PaymentCardState extends ServerItemConfig {
	// Reference fields start as null, meaning not yet set, and callers reading them must handle
	// that.
	private CardSettings stage = null;
	private NamedAttributes authRequest = null;
	private NamedAttributes reversalRequest = null;
	// Boxed Long, so a missing transaction id is null rather than zero.
	private Long transactionId = null;
	private boolean pinRequired = false;
	private boolean ackRequired = false;
	private boolean pinBlocked = false;
	private boolean appBlocked = false;
	// Both maps start empty, but their setters store whatever map they get, null included.
	// getTapData returns the stored map itself, so changes made through it alter this state.
	private Map tapData = new HashMap();
	private Map extraData = new HashMap();
	// The array is stored and returned as the same reference in both directions, without copying.
	private byte[] cryptogram = null;
	// Boxed Integer, so an unset counter reads as null; unboxing it would throw.
	private Integer counter = null;
	private boolean counterReset = false;
	private boolean offlineAllowed = false;
	// Three states: null until set, then TRUE or FALSE.
	private Boolean acknowledged = null;
	// Primitive flags default to false until their setter runs.
	private boolean finished = false;

	@Override
	public String getItemClassName() {
		return SmwiPaymentCard.getClassName();
	}

	public void setStage(CardSettings stage) {
		this.stage = stage;
	}

	public void setAcknowledged(Boolean acknowledged) {
		this.acknowledged = acknowledged;
	}

	public void setCounter(Integer counter) {
		this.counter = counter;
	}

	public void setTransactionId(Long transactionId) {
		this.transactionId = transactionId;
	}

	public void setCryptogram(byte[] cryptogram) {
		this.cryptogram = cryptogram;
	}

	@Override
	public int getDefaultSize() {
		return 5;
	}

	public void setAuthRequest(NamedAttributes authRequest) {
		this.authRequest = authRequest;
	}

	public void setTapData(Map tapData) {
		this.tapData = tapData;
	}

	public void setPinRequired(boolean pinRequired) {
		this.pinRequired = pinRequired;
	}

	public void setExtraData(Map extraData) {
		this.extraData = extraData;
	}

	public void setAckRequired(boolean ackRequired) {
		this.ackRequired = ackRequired;
	}

	public void setReversalRequest(NamedAttributes reversalRequest) {
		this.reversalRequest = reversalRequest;
	}

	public void setPinBlocked(boolean pinBlocked) {
		this.pinBlocked = pinBlocked;
	}

	public void setAppBlocked(boolean appBlocked) {
		this.appBlocked = appBlocked;
	}

	public CardSettings getStage() {
		return stage;
	}

	public void setCounterReset(boolean counterReset) {
		this.counterReset = counterReset;
	}

	public void setOfflineAllowed(boolean offlineAllowed) {
		this.offlineAllowed = offlineAllowed;
	}

	public byte[] getCryptogram() {
		return cryptogram;
	}

	public NamedAttributes getAuthRequest() {
		return authRequest;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public NamedAttributes getReversalRequest() {
		return reversalRequest;
	}

	public Long getTransactionId() {
		return transactionId;
	}

	public boolean isPinRequired() {
		return pinRequired;
	}

	public boolean isPinBlocked() {
		return pinBlocked;
	}

	public boolean isAppBlocked() {
		return appBlocked;
	}

	public Map getTapData() {
		return tapData;
	}

	public Integer getCounter() {
		return counter;
	}

	public boolean isCounterReset() {
		return counterReset;
	}

	public boolean isOfflineAllowed() {
		return offlineAllowed;
	}

	public Boolean getAcknowledged() {
		return acknowledged;
	}

	public boolean isFinished() {
		return finished;
	}
}
