/*
 * Turns a Date into locale-aware text using the Android date and time formats of the given
 * Context, either as a medium date alone or as that date followed by the time.
 */
package com.jaldalor.wallet.user.client.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;

public class DateFormats {

    public static String formatDateTime(Date date, Context context) {
        String result = null;
        // Null arguments fail fast with a NullPointerException that names the argument; formatDate
        // does the same.
        if(date == null) {
            throw new NullPointerException("date");
        }
        if(context == null) {
            throw new NullPointerException("context");
        }
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        // The date and time parts come from two separate formats and are joined with one space;
        // the time part follows the device's 12- or 24-hour setting.
        result = dateFormat.format(date) + " " + timeFormat.format(date);
        return result;
    }

    public static String formatDate(Date date, Context context) {
        String result = null;
        if(date == null) {
            throw new NullPointerException("date");
        }
        if(context == null) {
            throw new NullPointerException("context");
        }
        DateFormat dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);
        result = dateFormat.format(date);
        return result;
    }

}
