/*
 * Storage contract for client settings: the client identity, the push registration id, first-use
 * and dialog flags, image size limits, lock pattern data, display mode, reminder and payment-app
 * flags, and allowed sync networks. Each value has a setter and a getter, except the network
 * types, which are read-only here. SharedPreferencesSettingsStore implements it with Android
 * default shared preferences.
 */
package com.jaldalor.wallet.user.client.shell.settings;

import com.jaldalor.wallet.user.client.shell.main.DisplayMode;

public interface SettingsStore {
    /**
     * Stores the instance id and PIN together, and the getter returns them as one object.
     */
    void setClientInstance(ClientInstance clientInstance);
    ClientInstance getClientInstance();

    void setGcmRegistrationId(String id);
    String getGcmRegistrationId();

    void setUsedFirstTime(boolean usedFirstTime);
    boolean isUsedFirstTime();

    void setWalletItemsImageMaxByteSize(int maxByteSize);
    int getWalletItemsImageMaxByteSize();

    void setWalletItemsImageMaxPixelWidth16By10(int maxPixelWidth);
    int getWalletItemsImageMaxPixelWidth16By10();

    void setWalletItemsImageMaxPixelWidth10By16(int maxPixelWidth);
    int getWalletItemsImageMaxPixelWidth10By16();

    void setWalletItemsImageMaxPixelWidth1By1(int maxPixelWidth);
    int getWalletItemsImageMaxPixelWidth1By1();

    void setUmwiGenericCardBacksideImageMaxByteSize(int maxByteSize);
    int getUmwiGenericCardBacksideImageMaxByteSize();

    void setUmwiGenericCardBacksideImageMaxPixelWidth16By10(int maxPixelWidth);
    int getUmwiGenericCardBacksideImageMaxPixelWidth16By10();

    void setUmwiGenericCardBacksideImageMaxPixelWidth10By16(int maxPixelWidth);
    int getUmwiGenericCardBacksideImageMaxPixelWidth10By16();

    void setUmwiGenericCardBacksideImageMaxPixelWidth1By1(int maxPixelWidth);
    int getUmwiGenericCardBacksideImageMaxPixelWidth1By1();

    /**
     * The pattern and its salt are stored separately, and callers must keep them consistent.
     */
    void setClientLockPattern(String clientLockPattern);
    String getClientLockPattern();

    void setClientLockPatternSalt(String clientLockPatternSalt);
    String getClientLockPatternSalt();

    void setLoginOrRegisterDialogRequired(boolean loginOrRegisterDialogRequired);
    boolean isLoginOrRegisterDialogRequired();

    /**
     * Stored as an integer, so new modes must be reflected in DisplayModeConverter.
     */
    void setDisplayMode(DisplayMode displayMode);
    DisplayMode getDisplayMode();

    void setPairingReminderEnabled(boolean pairingReminderEnabled);
    boolean isPairingReminderEnabled();

    void setShowDefaultPaymentApp(boolean showDefaultPaymentApp);
    boolean isShowDefaultPaymentApp();

    /**
     * Read-only here because the settings screen writes these preferences directly.
     */
    NetworkType[] getSupportedNetworkTypes();

    void setMakeWalletLockPatternVisible(boolean isVisible);
    boolean isMakeWalletLockPatternVisible();

    /**
     * SettingsFragment reads this number as an index into WalletLockType.values().
     */
    void setWalletLockType(int type);
    int getWalletLockType();
}
