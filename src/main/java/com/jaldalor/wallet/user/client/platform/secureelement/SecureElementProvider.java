package com.jaldalor.wallet.user.client.platform.secureelement;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;

/**
 * Hands out one cached SecureElement tied to the application object. When the cache is empty or
 * the application object changes, it asks SecureElementConnection.forConnectionType with the app's
 * clientSettings. That method returns its existing singleton once one exists, and null when the
 * type is null or no reader name matches, in which case the next call tries again.
 */
public class SecureElementProvider {

    private static SecureElement instance = null;
    private static Context context = null;

    public static SecureElement getInstance(Context context) {
        if(context == null){
            throw new NullPointerException("context");
        }

        // get the wallet application from the context
        WalletApplication walletApplication = (WalletApplication) context.getApplicationContext();

        // Compares against the application context, not the caller's context, so different
        // activities of the same app share one instance.
        if(instance == null
                || SecureElementProvider.context == null
                || !SecureElementProvider.context.equals(walletApplication)){
            Logger.debug(WalletApplication.TAG, "create new instance");
            instance = SecureElementConnection.forConnectionType(walletApplication.clientSettings);
            SecureElementProvider.context = walletApplication;
        }
        return instance;
    }
}
