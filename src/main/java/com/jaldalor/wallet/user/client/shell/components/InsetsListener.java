/*
 * Callback that receives the window insets each time ScrimInsetLayout applies them.
 */
package com.jaldalor.wallet.user.client.shell.components;

import android.graphics.Rect;

public interface InsetsListener
{
    public void onInsetsChanged(Rect insets);
}
