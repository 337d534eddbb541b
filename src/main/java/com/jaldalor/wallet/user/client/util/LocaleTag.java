/*
 * Builds a hyphenated locale tag from the context's current configuration locale, for example
 * en_US becomes en-US.
 */
package com.jaldalor.wallet.user.client.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleTag {

    public static String getLocaleTag(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        String localeString = locale.toString();
        // Every underscore is replaced, so a locale that also has a variant, such as de_DE_POSIX,
        // becomes de-DE-POSIX.
        return localeString.replace("_", "-");
    }

}
