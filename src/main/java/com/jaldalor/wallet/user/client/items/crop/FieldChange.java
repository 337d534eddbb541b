package com.jaldalor.wallet.user.client.items.crop;

/**
 * Notification of a view model to its edit view: the view with the given id shows a new value of
 * the given kind.
 */
public class FieldChange {

	private final int viewId;
	private final Object value;
	private final FieldKind kind;

	public FieldChange(int viewId, Object value, FieldKind kind) {
		this.viewId = viewId;
		this.value = value;
		this.kind = kind;
	}

	public int getViewId() {
		return viewId;
	}

	public Object getValue() {
		return value;
	}

	public FieldKind getKind() {
		return kind;
	}
}
