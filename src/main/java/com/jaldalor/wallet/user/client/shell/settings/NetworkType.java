/*
 * Kinds of network automatic sync may use besides the default, as returned by
 * SettingsStore.getSupportedNetworkTypes.
 */
package com.jaldalor.wallet.user.client.shell.settings;

public enum NetworkType {
    MOBILE,
    MOBILE_ROAMING
}
