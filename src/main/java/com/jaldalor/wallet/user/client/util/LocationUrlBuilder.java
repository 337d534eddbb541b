/*
 * Fills placeholders in a URL template with the user name from the current user session, the
 * locale and the device coordinates. buildLocationUrl collects the four values into a map, and
 * each value falls back to the literal text "null" when it is unavailable. It then hands the
 * template to PlaceholderFormatter with '[' and ']' as delimiters. hasLocationParams lets callers
 * check whether a template mentions coordinates at all.
 */
package com.jaldalor.wallet.user.client.util;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;
import com.jaldalor.wallet.user.client.util.placeholder.PlaceholderFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocationUrlBuilder {

    private static String getLocaleString(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = configuration.locale;
        String localeString = locale.toString();
        // An empty locale string is replaced by the literal "null", so the placeholder is still
        // filled with visible text.
        return (localeString == null || localeString.length() == 0) ? "null" : localeString;
    }

    private static String getEncodedUserName(Context context) {
        // Starts as "null" and stays that way if the session lookup throws WalletException or
        // encoding fails.
        String result = "null";
        try {
            UserCredentials userCredentials = WalletApplication.getUserSession(context).getCredentials();
            String name = userCredentials == null ? null : userCredentials.getUsername();
            // A missing or empty name is also sent as the text "null".
            name = (name == null || name.length() == 0) ? "null" : name;
            // Only the user name is URL-encoded; the locale and the coordinates are inserted
            // unchanged.
            result = URLEncoder.encode(name, "UTF-8");
        } catch (WalletException ignored) {
        } catch (UnsupportedEncodingException ignored) {
        }
        return result;
    }

    public static String buildLocationUrl(Context context, String url, Location location) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (url == null) {
            throw new NullPointerException("url");
        }
        String longitudeStr = "null";
        String latitudeStr = "null";

        // Without a location both coordinates stay "null"; otherwise String.valueOf gives decimal
        // degrees, for example "52.23" and "21.01".
        if (location != null) {
            longitudeStr = String.valueOf(location.getLongitude());
            latitudeStr = String.valueOf(location.getLatitude());
        }

        Map<String, String> mapping = new HashMap<String, String>();
        mapping.put("userName", getEncodedUserName(context));
        mapping.put("language", getLocaleString(context));
        mapping.put("latitude", latitudeStr);
        mapping.put("longitude", longitudeStr);

        String resultUrl = PlaceholderFormatter.replacePlaceholders(url, '[', ']', mapping);

        return resultUrl;
    }

    public static boolean hasLocationParams(String url) {
        // This is a plain substring match, so the word latitude appearing anywhere in the URL,
        // bracketed or not, counts; a null url throws.
        return url.contains("latitude") || url.contains("longitude");
    }

}
