package com.jaldalor.wallet.user.client;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.reset.WalletLockType;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.settings.ClientInstance;
import com.jaldalor.wallet.user.client.shell.settings.NetworkType;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Wallet app helper in order to provide network and synchronizing functionalities.
 *
 */
public class NetworkSyncHelper {
    
    /** The application context. */
    private Context context = null;

    /**
     * Constructor.
     * @param context The application context
     */
    public NetworkSyncHelper(final Context context) {
        this.context = context;
    }

    /**
     * Resolve to which network state the given network type matches based on the supported network types.
     * @param supportedNetworkTypes The supported network types
     * @param networkType The network type to resolve
     * @return The network state
     */
    private NetworkState resolveNetworkState(final NetworkType[] supportedNetworkTypes, final NetworkType networkType) {
        // A missing list and a list without the type both yield NETWORK_CONFIG_ERROR. Only an
        // exact match yields NETWORK.
        if (supportedNetworkTypes != null) {
            for (int i = 0; i < supportedNetworkTypes.length; i++) {
                if (supportedNetworkTypes[i] == networkType) {
                    return NetworkState.NETWORK;
                }
            }

            return NetworkState.NETWORK_CONFIG_ERROR;
        } else {
            return NetworkState.NETWORK_CONFIG_ERROR;
        }
    }

    /**
     * Reset app's settings.
     * @param context The application context
     */
    private void resetSettings(final Context context) {
        if (context != null) {
            final SettingsStore settingsStore = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES,
                context);
            // Re-stores the client instance (if the client has one), then clears the lock pattern
            // and its salt and turns the lock off.
            final ClientInstance clientInstance = settingsStore.getClientInstance();
            if (clientInstance != null) {
                settingsStore.setClientInstance(clientInstance);
            }
            settingsStore.setClientLockPattern(null);
            settingsStore.setClientLockPatternSalt(null);
            // The lock type is persisted as its ordinal, so reordering WalletLockType changes the
            // meaning of values already stored.
            settingsStore.setWalletLockType(WalletLockType.NONE.ordinal());
            settingsStore.setMakeWalletLockPatternVisible(true);
        } else {
            throw new NullPointerException("context");
        }
    }

    /**
     * Restart app.
     * @param context The application context
     */
    public void restartApp(final Context context) {
        if (context != null) {
            // Auto sync is switched on before the settings reset and the relaunch, so the
            // restarted app starts with it enabled.
            WalletApplication.getComponent(context).setAutoSync(true);
            resetSettings(context);

            final Intent restartIntent = context.getPackageManager().
                    getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TOP together with CLEAR_TASK relaunches the launch activity in a fresh task
            // and drops the current back stack.
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(restartIntent);
        } else {
            throw new NullPointerException("context");
        }

    }

    /**
     * Check network and synchronize.
     * @param walletActivity The calling WalletActivity
     * @param isSync True if the network state should be checked first.
     */
    public void checkNetworkAndSync(final WalletActivity walletActivity, final boolean isSync) {
        if (walletActivity != null) {
            // With isSync false the network state is not checked and synchronization starts
            // directly.
            if (isSync) {
                final NetworkState networkState = getNetworkState();
                if (networkState == NetworkState.NO_NETWORK) {
                    // The retry listener calls back into this method with isSync true, so the
                    // network is checked again on every retry.
                    ShellDialog.forRetry(walletActivity,
                        walletActivity.getString(
                            R.string.shell_wallet_synchronization_request_no_network_error_message),
                            new SyncRetryClickListener(this, walletActivity), null).show();
                } else if (networkState == NetworkState.NETWORK_CONFIG_ERROR) {
                    ShellDialog.forNetworkConfiguration(walletActivity).show();
                } else {
                    WalletApplication.getClientInstance(walletActivity).setActive(true);
                }
            } else {
                WalletApplication.getClientInstance(walletActivity).setActive(true);
            }
        } else {
            throw new NullPointerException("walletActivity");
        }

    }

    /**
     * Set the auto sync preference.
     * @param autoSync The preference value
     */
    public void setAutoSync(final boolean autoSync) {
        // The auto sync flag is kept in the used-first-time setting. isAutoSync reads the same
        // setting, so both must change together.
        DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context).setUsedFirstTime(autoSync);
    }

    /**
     * Get the auto sync preference.
     * @return The preference value
     */
    public boolean isAutoSync() {
        return DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context).isUsedFirstTime();
    }

    /**
     * Clear the current session.
     * @param context The application context
     */
    public void clearSession(final Context context) {
        if (context != null) {
            WalletApplication.getClientInstance(context).stop();
        } else {
            throw new NullPointerException("context");
        }
    }

    /**
     * Changes the wifi only preference.
     * @param wifiOnly The preference value
     */
    public void setWifiOnly(boolean wifiOnly) {
        // The wifi-only flag is kept in the login-or-register-dialog setting, and isWifiOnly reads
        // it back from there.
        DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context).setLoginOrRegisterDialogRequired(
                wifiOnly);
    }

    /**
     * Get the wifi only preference.
     * @return The preference value
     */
    public boolean isWifiOnly() {
        return DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context).isLoginOrRegisterDialogRequired();
    }

    /**
     * Get the network state.
     * @return The network state
     */
    public NetworkState getNetworkState() {
        NetworkState result = NetworkState.NO_NETWORK;

        // Relies on the constructor context being non-null. Unlike the methods that take a context
        // argument, no null check is done here.
        final NetworkType[] supportedNetworkTypes =
                DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context).getSupportedNetworkTypes();

        // Get connectivity manager
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Get active network info
            final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Check for network connectivity
            final boolean isConnected = ((networkInfo != null) && networkInfo.isConnectedOrConnecting());
            if (isConnected) {

                // WiFi is always NETWORK, whatever the supported types are. Only mobile
                // connections are matched against them, as roaming or not. Any other connection
                // type, or a mobile connection without a TelephonyManager, is a configuration
                // error.
                switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        if (tm.isNetworkRoaming()) {
                            result = resolveNetworkState(supportedNetworkTypes, NetworkType.MOBILE_ROAMING);
                        } else {
                            result = resolveNetworkState(supportedNetworkTypes, NetworkType.MOBILE);
                        }
                    } else {
                        result = NetworkState.NETWORK_CONFIG_ERROR;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    result = NetworkState.NETWORK;
                    break;
                default:
                    result = NetworkState.NETWORK_CONFIG_ERROR;
                    break;
                }
            } else {
                // No ConnectivityManager, no active network, or a network neither connected nor
                // connecting all count as NO_NETWORK.
                result = NetworkState.NO_NETWORK;
            }
        } else {
            result = NetworkState.NO_NETWORK;
        }

        return result;
    }
}
