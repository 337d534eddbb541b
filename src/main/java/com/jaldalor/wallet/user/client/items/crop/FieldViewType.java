/*
 * Lists the view kinds that a validation error can point at.
 */
package com.jaldalor.wallet.user.client.items.crop;

public enum FieldViewType {
	EDITTEXT, BUTTON, TEXTVIEW, OTHER;
}
