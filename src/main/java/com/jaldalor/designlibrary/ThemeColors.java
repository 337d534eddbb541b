/*
 * Resolves colors from a Context's current theme and resources through static methods that each
 * reject a null context with a NullPointerException. The two text-color methods resolve a platform
 * attribute and return a ColorStateList. When the attribute holds a literal color, they wrap the
 * raw value; when it points to a resource, they load that resource. getAccentColor returns the
 * resolved raw data of Attr.colorAccent. getErrorColor loads design_textinput_error_color from
 * ColorRes, choosing the getColor overload by API level.
 */
package com.jaldalor.designlibrary;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.TypedValue;

public class ThemeColors {

    public static ColorStateList getPrimaryTextColor(final Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        final TypedValue result = new TypedValue();
        // Passing true for resolveRefs follows attribute references, so result ends up as either a
        // literal color or a resource id.
        context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, result, true);
        // A resourceId of 0 means the theme gave a literal color, whose packed value is in
        // result.data. Wrapping it gives one color for every state instead of a lookup that would
        // fail.
        if (result.resourceId == 0) {
            return ColorStateList.valueOf(result.data);
        }
        return context.getResources().getColorStateList(result.resourceId);
    }

    public static ColorStateList getSecondaryTextColor(final Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        final TypedValue result = new TypedValue();
        // Follows the same literal-or-resource split as getPrimaryTextColor, applied to
        // textColorSecondary.
        context.getTheme().resolveAttribute(android.R.attr.textColorSecondary, result, true);
        if (result.resourceId == 0) {
            return ColorStateList.valueOf(result.data);
        }
        return context.getResources().getColorStateList(result.resourceId);
    }

    public static int getAccentColor(final Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        final TypedValue result = new TypedValue();
        // Unlike the text-color methods, this returns result.data as is and does not check
        // resourceId.
        context.getTheme().resolveAttribute(Attr.colorAccent, result, true);
        return result.data;
    }

    public static int getErrorColor(final Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        // The getColor overload that takes a Theme exists only from API 23, so older releases fall
        // back to the single-argument form, which resolves without the theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getResources().getColor(ColorRes.design_textinput_error_color, context.getTheme());
        } else {
            return context.getResources().getColor(ColorRes.design_textinput_error_color);
        }
    }

}
