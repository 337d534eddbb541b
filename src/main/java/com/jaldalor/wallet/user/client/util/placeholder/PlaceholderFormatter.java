/*
 * Expands placeholders by scanning the text character by character: text between a prefix and a
 * suffix character is looked up in the replacement map, and other characters are copied through.
 * With { and }, "Hi {name}!" and name=Ann gives "Hi Ann!".
 */
package com.jaldalor.wallet.user.client.util.placeholder;

import com.jaldalor.wallet.user.client.ClientException;

import java.util.Map;

public class PlaceholderFormatter {

	public static String replacePlaceholders(final String rawText, final char placeholderPrefix,
			final char placeholderSuffix, final Map<String, String> replacements) {
		String result = null;

		// Null text returns null before the map is checked, so only non-null text needs a map.
		if (rawText == null) {
			result = null;
		}else if (replacements == null){
			throw new ClientException("Placeholders dictionary is null.");
		}else {

			result = "";

			final int length = rawText.length();

			for (int i = 0; i < length; i++) {
				final char item = rawText.charAt(i);
				if (item == placeholderPrefix) {
					i++;

					String key = "";
					boolean closed = false;

					while (i < length) {
						final char keyChar = rawText.charAt(i);
						if (keyChar == placeholderSuffix) {
							closed = true;
							break;
						}
						key += keyChar;
						i++;
					}

					if (!closed) {
						// An unclosed placeholder drops the rest of the text
						break;
					} else if (key.length() == 0) {
						// An empty placeholder stands for the prefix itself
						result += placeholderPrefix;
					} else {
						// A key with no entry in the map is dropped, so "{x}" becomes empty text.
						final String replacementInfo = replacements.get(key);
						if (replacementInfo != null) {
							result += replacementInfo;
						}
					}
				} else {

					result += item;
				}
			}
		}

		return result;
	}
}
