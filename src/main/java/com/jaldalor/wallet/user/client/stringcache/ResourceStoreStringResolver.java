/*
 * Resolves a LanguageResourceId to text by fetching its bytes from the resource store and decoding
 * them. Other NamedResourceId types are rejected. A missing resource raises WalletException, which
 * LoadTask logs and turns into a null result.
 */
package com.jaldalor.wallet.user.client.stringcache;

import android.app.Activity;
import android.content.Context;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.imageloader.ResourceDataFetcher;

public class ResourceStoreStringResolver implements StringResolver
{
    private ResourceDataFetcher store = null;

    public ResourceStoreStringResolver(Context context, ResourceDataFetcher store)
    {
        this.store = store;
    }
    @Override
    public String resolve(Activity activity, NamedResourceId resourceId)
        throws WalletException
    {
        if (activity == null)
        {
            throw new NullPointerException("context");
        }
        if (resourceId == null)
        {
            throw new NullPointerException("resourceId");
        }
        if (!(resourceId instanceof LanguageResourceId))
        {
            throw new IllegalArgumentException("Invalid resource id type");
        }
        byte[] bytes = this.store.fetchBytes((LanguageResourceId)resourceId);
        if (bytes == null)
        {
            throw new WalletException("String resource should not be null.");
        }
        // Decoded with the platform default charset, which on Android is UTF-8.
        return new String(bytes);
    }
}
