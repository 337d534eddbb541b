package com.jaldalor.wallet.user.client;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * The attribute arrays of the shell's own views, copied from R (like the design library's id
 * classes). Index 0 of each is its first attribute: CellContainer holds the header title and the
 * flat flag, FormHeader the header text, ScrimInsetsView the inset foreground.
 */
public final class AppStyleables {
    public final static int[] CellContainer = R.styleable.CellContainer;
    public final static int[] FormHeader = R.styleable.FormHeader;
    public final static int[] ScrimInsetsView = R.styleable.ScrimInsetsView;

    private AppStyleables() {
    }
}
