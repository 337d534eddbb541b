/*
 * The two ways wallet items can be laid out: sorted alphabetically or grouped by type.
 */
package com.jaldalor.wallet.user.client.shell.main;

public enum DisplayMode {
    ALPHABETICALL_SORTED,
    GROUPED_BY_TYPE
}
