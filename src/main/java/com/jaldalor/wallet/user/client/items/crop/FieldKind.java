package com.jaldalor.wallet.user.client.items.crop;

/**
 * 
 * Defines the the kind of suported fields on views
 * 
 */
public enum FieldKind {
	/**
	 * The only kind whose name does not end in STRING.
	 */
	IMAGE_VIEW_BITMAP,
	
	/**
	 * Field of type TextView
	 * 
	 */
	TEXT_VIEW_STRING,
	
	/**
	 * Field of type Button
	 * 
	 */
	BUTTON_STRING,
	
	/**
	 * Field of type EditTextView
	 * 
	 */
	EDIT_TEXT_VIEW_STRING,

}
