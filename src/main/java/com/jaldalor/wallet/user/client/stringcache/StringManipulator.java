/*
 * Supplies an id and a fallback string, and optionally transforms a resolved string before it is
 * cached.
 */
package com.jaldalor.wallet.user.client.stringcache;

public interface StringManipulator
{
    public CachedResourceId getResourceId();
    public String manipulate(String s);
    public String getFallbackString();
    public boolean requiresManipulation();
}
