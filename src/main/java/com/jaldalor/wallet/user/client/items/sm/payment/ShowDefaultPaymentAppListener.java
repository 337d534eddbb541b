/*
 * Stores the show-default-payment-app setting as the opposite of the button state: a checked
 * button stores false and an unchecked one stores true, so checking the button turns the setting
 * off.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.widget.CompoundButton;

import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;

/**
 * Listener storing the inverted check state of a button in the settings.
 */
class ShowDefaultPaymentAppListener implements CompoundButton.OnCheckedChangeListener {

    final SmwiPaymentCard card;

    final SettingsStore settings;

    ShowDefaultPaymentAppListener(SmwiPaymentCard card, SettingsStore settings) {
        this.card = card;
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settings.setShowDefaultPaymentApp(!isChecked);
    }
}
