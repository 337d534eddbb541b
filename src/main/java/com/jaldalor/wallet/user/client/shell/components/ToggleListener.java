/*
 * Callback that receives the new value each time a toggle changes.
 */
package com.jaldalor.wallet.user.client.shell.components;

public interface ToggleListener
{
    public void onToggle(boolean newValue);
}
