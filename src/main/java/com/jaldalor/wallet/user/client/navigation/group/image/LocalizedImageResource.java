/*
 * Names a localized image resource by name, language and locale, passing all three unchanged to
 * LanguageResourceId.
 */
package com.jaldalor.wallet.user.client.navigation.group.image;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;

public class LocalizedImageResource extends LanguageResourceId {

	public LocalizedImageResource(String name, String language, String locale) {
		super(name, language, locale);
	}

}
