/*
 * Converts a DisplayMode to and from a fixed integer so it can be stored. The two methods are
 * inverses: 0 is ALPHABETICALL_SORTED and 1 is GROUPED_BY_TYPE.
 */
package com.jaldalor.wallet.user.client.shell.main;

import com.jaldalor.wallet.user.client.ClientException;

public class DisplayModeConverter {
    /**
     * Maps each constant to an explicit number instead of relying on ordinal(), so the stored
     * value does not depend on declaration order. A constant added to DisplayMode without a case
     * here falls to default and throws ClientException.
     */
    public static int toOrdinal(DisplayMode displayMode) {
        if (displayMode == null) {
            throw new NullPointerException("displayMode");
        }

        int ordinal;
        switch (displayMode) {
            case ALPHABETICALL_SORTED:
                ordinal = 0;
                break;
            case GROUPED_BY_TYPE:
                ordinal = 1;
                break;
            default:
                throw new ClientException("Display mode not implemented");
        }

        return ordinal;
    }

    /**
     * Reverses toOrdinal. Any integer other than 0 or 1, for example a stored 2, throws
     * ClientException instead of returning null.
     */
    public static DisplayMode fromOrdinal(int ordinal) {
        DisplayMode displayMode;
        switch (ordinal) {
            case 0:
                displayMode = DisplayMode.ALPHABETICALL_SORTED;
                break;
            case 1:
                displayMode = DisplayMode.GROUPED_BY_TYPE;
                break;
            default:
                throw new ClientException("Ordinal display mode not implemented");
        }

        return displayMode;
    }
}
