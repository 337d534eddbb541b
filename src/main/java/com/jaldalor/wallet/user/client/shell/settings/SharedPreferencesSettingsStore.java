/*
 * Implements SettingsStore on the app's default SharedPreferences, and every key name comes from a
 * string resource. Each setter opens an editor, puts one value (two for the client instance) and
 * calls apply(), which updates memory at once and writes to disk in the background. Getters use
 * fixed defaults when a key is absent: 0 for sizes and the lock type, null for strings, and values
 * that vary for booleans. getDisplayMode stores the configured default the first time it finds no
 * value.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.main.DisplayMode;
import com.jaldalor.wallet.user.client.shell.main.DisplayModeConverter;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SharedPreferencesSettingsStore implements SettingsStore {
    private SharedPreferences preferences = null;
    /**
     * Kept so each call can resolve key names with getString.
     */
    private Context context = null;

    /**
     * Rejects a null context up front rather than failing on the first key lookup.
     */
    public SharedPreferencesSettingsStore(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    @Override
    public void setWalletItemsImageMaxByteSize(int maxByteSize) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.wallet_items_image_max_byte_size),
                        maxByteSize)
                .apply();
    }

    @Override
    public void setDisplayMode(DisplayMode displayMode) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.wallet_items_display_mode),
                        displayMode.ordinal()).apply();
    }

    @Override
    public void setClientInstance(ClientInstance clientInstance) {
        // All checks run before the editor opens, so invalid input never leaves a half-written
        // pair.
        if (clientInstance == null) {
            throw new NullPointerException("clientInstance");
        }

        if (clientInstance.getInstanceId() == null) {
            throw new IllegalArgumentException("clientInstance id must not be null");
        }

        if (clientInstance.getPin() == null) {
            throw new IllegalArgumentException("clientInstance pin must not be null");
        }

        // One editor holds both puts, so a single apply() writes the id and PIN together.
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(
                this.context.getString(R.string.shell_pref_wallet_client_service_security_context_instance_id_key),
                clientInstance.getInstanceId().toString());

        editor.putString(
                this.context.getString(R.string.shell_pref_wallet_client_service_security_context_instance_pin_key),
                clientInstance.getPin());

        editor.apply();
    }

    @Override
    public void setGcmRegistrationId(String id) {
        this.preferences
                .edit()
                .putString(
                        this.context.getString(R.string.shell_pref_wallet_gcm_registration_id_key),
                        id)
                .apply();
    }

    @Override
    public void setUsedFirstTime(boolean usedFirstTime) {
        this.preferences
                .edit()
                .putBoolean(
                        this.context.getString(R.string.shell_pref_wallet_used_first_time_key),
                        usedFirstTime)
                .apply();
    }

    @Override
    public boolean isUsedFirstTime() {
        // Defaults to true, so a fresh install counts as first use until setUsedFirstTime(false)
        // is called.
        return this.preferences.getBoolean(this.context.getString(R.string.shell_pref_wallet_used_first_time_key), true);
    }

    @Override
    public void setUmwiGenericCardBacksideImageMaxByteSize(int maxByteSize) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.umwi_generic_card_backside_image_max_byte_size),
                        maxByteSize)
                .apply();
    }

    @Override
    public void setClientLockPattern(String compositePattern) {
        this.preferences
                .edit()
                .putString(this.context.getString(R.string.shell_pref_client_lock_pattern_key), compositePattern)
                .apply();
    }

    @Override
    public void setLoginOrRegisterDialogRequired(boolean required) {
        this.preferences
                .edit()
                .putBoolean(this.context.getString(R.string.shell_pref_wallet_login_or_register_dialog_required_key), required)
                .apply();
    }

    @Override
    public boolean isLoginOrRegisterDialogRequired() {
        // Defaults to false: no dialog is required until one is requested.
        return this.preferences.getBoolean(this.context.getString(R.string.shell_pref_wallet_login_or_register_dialog_required_key), false);
    }

    @Override
    public String getGcmRegistrationId() {
        return this.preferences.getString(
                this.context.getString(R.string.shell_pref_wallet_gcm_registration_id_key),
                null);
    }

    @Override
    public void setWalletItemsImageMaxPixelWidth16By10(int maxPixelWidth) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.wallet_items_image_max_pixel_width_16_10),
                        maxPixelWidth)
                .apply();
    }

    @Override
    public void setClientLockPatternSalt(String clientLockPatternSalt) {
        this.preferences
                .edit()
                .putString(this.context.getString(R.string.shell_pref_client_lock_pattern_salt_key), clientLockPatternSalt)
                .apply();
    }

    @Override
    public void setPairingReminderEnabled(boolean pairingReminderEnabled) {
        this.preferences
                .edit()
                .putBoolean(
                        this.context.getString(R.string.pairing_reminder_enabled),
                        pairingReminderEnabled)
                .apply();
    }

    @Override
    public void setWalletItemsImageMaxPixelWidth10By16(int maxPixelWidth) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.wallet_items_image_max_pixel_width_10_16),
                        maxPixelWidth)
                .apply();
    }

    @Override
    public void setShowDefaultPaymentApp(boolean showDefaultPaymentApp) {
        this.preferences
                .edit()
                .putBoolean(
                        this.context.getString(R.string.show_default_payment_app),
                        showDefaultPaymentApp)
                .apply();
    }

    @Override
    public NetworkType[] getSupportedNetworkTypes() {
        List<NetworkType> supported = new ArrayList<>();

        boolean mobile = this.preferences.getBoolean(
                this.context.getString(R.string.automatic_sync_supported_network_types_key_mobile),
                true
        );

        if (mobile) {
            supported.add(NetworkType.MOBILE);

            boolean mobileRoaming = this.preferences.getBoolean(
                    this.context.getString(R.string.automatic_sync_supported_network_types_key_mobile_roaming),
                    false
            );

            if (mobileRoaming) {
                supported.add(NetworkType.MOBILE_ROAMING);
            }
        }

        return supported.toArray(new NetworkType[supported.size()]);
    }

    @Override
    public ClientInstance getClientInstance() {
        String instanceId = this.preferences.getString(
                this.context.getString(R.string.shell_pref_wallet_client_service_security_context_instance_id_key),
                null);

        String pin = this.preferences.getString(
                this.context.getString(R.string.shell_pref_wallet_client_service_security_context_instance_pin_key),
                null);

        ClientInstance clientInstance = null;

        // Both values must be present, so a lone id or lone PIN makes the method return null,
        // meaning no instance is set.
        if (instanceId != null && pin != null) {
            // A stored id that is not a valid UUID string makes UUID.fromString throw
            // IllegalArgumentException.
            UUID instanceIdUuid = UUID.fromString(instanceId);
            clientInstance = new ClientInstance(instanceIdUuid, pin);
        }

        return clientInstance;
    }

    @Override
    public void setMakeWalletLockPatternVisible(boolean isVisible) {
        this.preferences
                .edit()
                .putBoolean(
                        this.context.getString(R.string.shell_pref_settings_make_wallet_lock_pattern_visible_key),
                        isVisible
                )
                .apply();
    }

    @Override
    public void setWalletItemsImageMaxPixelWidth1By1(int maxPixelWidth) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.wallet_items_image_max_pixel_width_1_1),
                        maxPixelWidth)
                .apply();
    }

    @Override
    public DisplayMode getDisplayMode() {
        final String key = this.context.getString(R.string.wallet_items_display_mode);
        DisplayMode mode;
        // On the first read the configured default is persisted, so later reads come from the
        // preference even if the configuration changes.
        if (!this.preferences.contains(key)) {
            mode = WalletApplication.getConfiguration(this.context).getDefaultDisplayMode();
            this.setDisplayMode(mode);
        } else {
            mode =
                    DisplayModeConverter.fromOrdinal(
                            this.preferences.getInt(
                                    this.context.getString(R.string.wallet_items_display_mode), 0));
        }

        return mode;
    }

    @Override
    public void setUmwiGenericCardBacksideImageMaxPixelWidth16By10(int maxPixelWidth) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.umwi_generic_card_backside_image_max_pixel_width_16_10),
                        maxPixelWidth)
                .apply();
    }

    @Override
    public int getWalletItemsImageMaxByteSize() {
        // Zero means no limit was ever stored, and the other image-size getters below use the same
        // default.
        return this.preferences.getInt(this.context.getString(R.string.wallet_items_image_max_byte_size), 0);
    }

    @Override
    public void setUmwiGenericCardBacksideImageMaxPixelWidth10By16(int maxPixelWidth) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.umwi_generic_card_backside_image_max_pixel_width_10_16),
                        maxPixelWidth)
                .apply();
    }

    @Override
    public int getUmwiGenericCardBacksideImageMaxByteSize() {
        return this.preferences.getInt(this.context.getString(R.string.umwi_generic_card_backside_image_max_byte_size), 0);
    }

    @Override
    public void setUmwiGenericCardBacksideImageMaxPixelWidth1By1(int maxPixelWidth) {
        this.preferences
                .edit()
                .putInt(
                        this.context.getString(R.string.umwi_generic_card_backside_image_max_pixel_width_1_1),
                        maxPixelWidth)
                .apply();
    }

    @Override
    public int getWalletItemsImageMaxPixelWidth16By10() {
        return this.preferences.getInt(this.context.getString(R.string.wallet_items_image_max_pixel_width_16_10), 0);
    }

    @Override
    public void setWalletLockType(int type) {
        // The number is stored without validation, so a value beyond the WalletLockType range is
        // only caught when SettingsFragment indexes values().
        this.preferences
                .edit()
                .putInt(this.context.getString(R.string.shell_pref_settings_wallet_lock_type_key), type)
                .apply();
    }

    @Override
    public int getWalletItemsImageMaxPixelWidth10By16() {
        return this.preferences.getInt(this.context.getString(R.string.wallet_items_image_max_pixel_width_10_16), 0);
    }

    @Override
    public int getWalletItemsImageMaxPixelWidth1By1() {
        return this.preferences.getInt(this.context.getString(R.string.wallet_items_image_max_pixel_width_1_1), 0);
    }

    @Override
    public int getUmwiGenericCardBacksideImageMaxPixelWidth16By10() {
        return this.preferences.getInt(this.context.getString(R.string.umwi_generic_card_backside_image_max_pixel_width_16_10), 0);
    }

    @Override
    public int getUmwiGenericCardBacksideImageMaxPixelWidth10By16() {
        return this.preferences.getInt(this.context.getString(R.string.umwi_generic_card_backside_image_max_pixel_width_10_16), 0);
    }

    @Override
    public int getUmwiGenericCardBacksideImageMaxPixelWidth1By1() {
        return this.preferences.getInt(this.context.getString(R.string.umwi_generic_card_backside_image_max_pixel_width_1_1), 0);
    }

    @Override
    public boolean isPairingReminderEnabled() {
        // The pairing reminder and the default-payment-app flag both default to true until they
        // are set.
        return this.preferences.getBoolean(this.context.getString(R.string.pairing_reminder_enabled), true);
    }

    @Override
    public boolean isShowDefaultPaymentApp() {
        return this.preferences.getBoolean(this.context.getString(R.string.show_default_payment_app), true);
    }

    @Override
    public String getClientLockPattern() {
        return this.preferences.getString(this.context.getString(R.string.shell_pref_client_lock_pattern_key), null);
    }

    @Override
    public String getClientLockPatternSalt() {
        return this.preferences.getString(this.context.getString(R.string.shell_pref_client_lock_pattern_salt_key), null);
    }

    @Override
    public boolean isMakeWalletLockPatternVisible() {
        // The pattern is visible by default.
        return this.preferences.getBoolean(this.context.getString(R.string.shell_pref_settings_make_wallet_lock_pattern_visible_key), true);
    }

    @Override
    public int getWalletLockType() {
        // 0 when unset, which SettingsFragment reads as the first WalletLockType constant.
        return this.preferences.getInt(this.context.getString(R.string.shell_pref_settings_wallet_lock_type_key), 0);
    }
}
