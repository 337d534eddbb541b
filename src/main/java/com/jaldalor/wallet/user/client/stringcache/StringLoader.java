/*
 * Marker type for string loaders; it declares no methods.
 */
package com.jaldalor.wallet.user.client.stringcache;

public interface StringLoader
{
}
