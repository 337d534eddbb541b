/*
 * Receives push messages and turns the action code in extra "1" into synchronization requests on
 * the app-wide SyncObservable. Code "0" marks the user profile, "1" the wallet items, and "2" both
 * navigation groups and navigation items as active sync types. This receiver only flags types and
 * does not run any sync itself. A missing intent, missing extras or unknown code just logs, and
 * the broadcast result is still set to OK.
 */
package com.jaldalor.wallet.user.client.shell.pushnotification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.sync.SyncObservable;
import com.jaldalor.wallet.user.client.sync.SyncType;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    private static final String logTag = GcmBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(logTag, Logger.callerMethodName());

        // Fetched before any null checks, so it is obtained even when the intent carries nothing
        // to act on.
        SyncObservable syncObservable = WalletApplication.getClientInstance(context);

        if (intent != null) {
            Bundle extras = intent.getExtras();

            if (extras != null) {
                // Payload with key 1 encodes the action type
                if (extras.containsKey("1")) {
                    String actionType = extras.getString("1");
                    // The raw action code is also logged at error level under the tag
                    // PUSH_RECEIVED, separate from the info messages below.
                    Logger.error("PUSH_RECEIVED", actionType);

                    // Perform actions according to type
                    if (actionType.equals("0")) {
                        Logger.info(logTag, "Synchronization of user profile requested");

                        syncObservable.setTypeActive(SyncType.USER_PROFILE_UPDATE, true);
                    } else if (actionType.equals("1")) {
                        Logger.info(logTag, "Synchronization of wallet items requested");

                        syncObservable.setTypeActive(SyncType.WALLET_ITEMS_UPDATE, true);
                    } else if (actionType.equals("2")) {
                        Logger.info(logTag, "Synchronization of navigation groups and items requested");

                        // Navigation data needs two sync types, so code "2" flags groups and items
                        // together.
                        syncObservable.setTypeActive(SyncType.NAVIGATION_GROUPS_UPDATE, true);
                        syncObservable.setTypeActive(SyncType.NAVIGATION_ITEMS_UPDATE, true);
                    } else {
                        // Any other code, for example "3", flags nothing and is only logged as a
                        // warning.
                        Logger.warn(logTag, "Received action type not handled: " + actionType);
                    }
                } else {
                    Logger.warn(logTag, "No action type received");
                }
            }
        }

        // Reached on every path, so the sender always sees RESULT_OK, whether or not an action was
        // taken.
        setResultCode(Activity.RESULT_OK);
    }
}
