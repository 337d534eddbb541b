/*
 * Receives a loaded string, or null when the load failed or was stopped.
 */
package com.jaldalor.wallet.user.client.stringcache;

public interface StringCallback
{
    public void onStringLoaded(String data);
}
