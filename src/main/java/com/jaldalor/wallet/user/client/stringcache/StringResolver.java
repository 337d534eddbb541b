/*
 * Turns a named resource id into its string, throwing WalletException when it cannot; called from
 * background load tasks.
 */
package com.jaldalor.wallet.user.client.stringcache;

import android.app.Activity;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.NamedResourceId;

public interface StringResolver
{
    public String resolve(Activity activity, NamedResourceId resourceId)
        throws WalletException;
}
