package com.jaldalor.wallet.user.client.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Persists the synchronization state in shared preferences.
 * <p>
 * The mapping of synchronization types to state is automatically created with default values.
 * </p>
 */
public class SyncStatePreferences implements SyncStatusStore {

    private SharedPreferences preferences = null;

    /**
     * @param context application context
     */
    public SyncStatePreferences(Context context) {
        // Stores to the app-wide default preferences file, so these keys share a namespace with
        // every other default preference.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        initDefaults();
    }

    /**
     * These key strings are what is persisted, so renaming one drops its stored state and it is
     * re-initialized to UP_TO_DATE.
     */
    private String keyFor(SyncType type) {
        switch (type) {
            case CLIENT_INSTANCE:
                return "clientInstance";
            case USER_PROFILE_UPDATE:
                return "userProfileUpdate";
            case VIRTUAL_PAYMENT_CARD_CONTAINER:
                return "virtualPaymentCardContainersUpdate";
            case NAVIGATION_ITEMS_UPDATE:
                return "navigationItemsUpdate";
            case NAVIGATION_GROUPS_UPDATE:
                return "navigationGroupsUpdate";
            case SYSTEM_SETTINGS:
                return "systemSettings";
            case WALLET_ITEMS_UPDATE:
                return "walletItemsUpdate";
            case WALLET_ITEMS_UPLOAD:
                return "walletItemsUpload";
            default:
                // A SyncType without a case here makes the constructor throw, because initDefaults
                // walks every constant.
                throw new com.jaldalor.wallet.user.client.ClientException("Invalid synchronization type: " + type);
        }
    }

    /**
     * Creates the mapping of synchronization types to their synchronization state adding this information to actual stored preferences (if
     * necessary).
     * <p>
     * The default state is UP_TO_DATE.
     * </p>
     */
    private void initDefaults() {
        SharedPreferences.Editor editor = preferences.edit();
        for (SyncType type : SyncType.values()) {
            String key = keyFor(type);
            // Only absent keys get the default, so states stored before a restart survive
            // construction.
            String valueString = preferences.getString(key, null);
            if (valueString == null) {
                editor.putString(key, SyncState.UP_TO_DATE.toString());
            }
        }
        // apply writes asynchronously, but later reads through the same preferences see the new
        // values at once.
        editor.apply();
    }

    /*
     * (non-Javadoc)
     * @see com.jaldalor.wallet.user.client.sync.SyncStatusStore#getState(com.jaldalor.wallet.user.client.sync.SyncType)
     */
    @Override
    public SyncState getState(SyncType type) {
        String value = preferences.getString(keyFor(type), null);
        if (value == null) {
            // An absent key reads as REQUESTED, while construction and resetAll write UP_TO_DATE.
            return SyncState.REQUESTED;
        }
        else {
            // Values are stored by enum name, so renaming a SyncState constant makes valueOf throw
            // IllegalArgumentException for old data.
            return SyncState.valueOf(value);
        }
    }

    /*
     * (non-Javadoc)
     * @see com.jaldalor.wallet.user.client.sync.SyncStatusStore#resetAll()
     */
    @Override
    public void resetAll() {
        // reset all synchronization types to UP_TO_DATE
        SharedPreferences.Editor editor = preferences.edit();
        for (SyncType type : SyncType.values()) {
            editor.putString(keyFor(type), SyncState.UP_TO_DATE.toString());
        }
        editor.apply();
    }

    /*
     * (non-Javadoc)
     * @see com.jaldalor.wallet.user.client.sync.SyncStatusStore#setState(com.jaldalor.wallet.user.client.sync.SyncType,
     * com.jaldalor.wallet.user.client.sync.SyncState)
     */
    @Override
    public void setState(SyncType type, SyncState state) {
        // A null state throws here, before anything is written.
        preferences.edit().putString(keyFor(type), state.toString()).apply();
    }

}
