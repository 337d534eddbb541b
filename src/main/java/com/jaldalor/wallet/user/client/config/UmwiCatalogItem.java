/*
 * Ties each catalog entry constant to four Android resource ids, one drawable and three strings,
 * which the constructor stores and the getters return unchanged, for a caller to resolve into an
 * image, title, description and image content description.
 */
package com.jaldalor.wallet.user.client.config;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Enum with umwi catalog defaults.
 */

public enum UmwiCatalogItem {

	//Adding a new umwi template:
	//					    default image				Item name				Description
	UMWI_GENERIC_CARD (	R.drawable.umwi_generic_card_default_128x80,		R.string.umwi_generic_template_catalog_entry_title, R.string.umwi_generic_template_catalog_entry_description, R.string.umwi_generic_template_catalog_entry_image_content_description),
	UMWI_NOTE (R.drawable.umwi_note_item_default_image_128x80, R.string.umwi_note_item_catalog_entry_title, R.string.umwi_note_item_catalog_entry_description,R.string.umwi_note_item_catalog_entry_image_content_description),
	UMWI_PICTURE (R.drawable.umwi_picture_item_default_image_128x80, R.string.umwi_picture_item_catalog_entry_title, R.string.umwi_picture_item_catalog_entry_description,R.string.umwi_picture_item_catalog_entry_image_content_description),
	/**
	 * The semicolon ends the constant list; a new entry must pass its ids in the order drawable,
	 * title, description, content description, because all four parameters are ints and a swapped
	 * order still compiles.
	 */
	UMWI_CHECK_LIST (R.drawable.umwi_check_list_default_image_128x80, R.string.umwi_check_list_catalog_entry_title,R.string.umwi_check_list_catalog_entry_description,R.string.umwi_check_list_catalog_entry_image_content_description);


	/**
	 * These zero initialisers are always overwritten, since the only constructor assigns every
	 * field.
	 */
	private int drawable = 0;
	private int title = 0;
	private int description = 0;
	private int contentDescription = 0;

	UmwiCatalogItem(int drawable, int name, int description, int contentDescription){
		this.drawable= drawable;
		// The second constructor argument, called name, is stored as the title.
		this.title= name;
		this.description = description;
		this.contentDescription = contentDescription;
	}
	public int getDescription() {
		return description;
	}
	public int getDrawable() {
		return drawable;
	}
	public int getTitle() {
		return title;
	}
	public int getContentDescription() {
		return contentDescription;
	}

}
