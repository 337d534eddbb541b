package com.jaldalor.wallet.user.client.items.crop;

/**
 * One entry of a {@link DataValidationResult}: the message to show and the view it belongs to.
 */
public class ValidationError {

	private final int messageId;
	private final int viewId;
	private final FieldViewType fieldType;

	public ValidationError(int messageId, int viewId, FieldViewType fieldType) {
		this.messageId = messageId;
		this.viewId = viewId;
		this.fieldType = fieldType;
	}

	public int getMessageId() {
		return messageId;
	}

	public int getViewId() {
		return viewId;
	}

	public FieldViewType getFieldType() {
		return fieldType;
	}
}
