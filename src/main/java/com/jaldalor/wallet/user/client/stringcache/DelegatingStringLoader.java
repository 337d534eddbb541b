/*
 * String loader that passes each lookup to a StringResolver given by the caller. Only
 * NamedResourceId values are accepted; anything else fails with IllegalArgumentException.
 */
package com.jaldalor.wallet.user.client.stringcache;

import android.app.Activity;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.image.ResourceId;

public class DelegatingStringLoader extends AbstractStringLoader
{
    private StringResolver resolver = null;

    public DelegatingStringLoader(Activity activity, StringResolver resolver)
    {
        super(activity);
        this.resolver = resolver;
    }
    @Override
    protected String resolveString(Activity activity, ResourceId resourceId)
        throws WalletException
    {
        if (resourceId == null)
        {
            throw new NullPointerException("resourceId");
        }
        if (resourceId instanceof NamedResourceId)
        {
            // Runs on LoadTask's background thread, so the resolver is called off the caller's
            // thread.
            return resolver.resolve(activity, (NamedResourceId)resourceId);
        }
        throw new IllegalArgumentException("Invalid resource id type");
    }
    @Override
    protected void initCache()
    {
        // Defers entirely to the base cache setup.
        super.initCache();
    }
}
