/*
 * Display states that PatternDialog.setDisplayMode maps onto the pattern view.
 */
package com.jaldalor.wallet.user.client.shell;

public enum PatternDisplayMode {
    NORMAL,
    ANIMATE,
    ERROR,
}
