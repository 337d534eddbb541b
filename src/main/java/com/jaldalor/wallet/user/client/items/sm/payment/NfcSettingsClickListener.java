/*
 * Opens the system screen where NFC can be switched on when the dialog button is pressed. Jelly
 * Bean and later get the dedicated NFC settings action, which earlier releases lack, so those fall
 * back to wireless settings. The launch goes through startActivityIfResolvable.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.jaldalor.wallet.user.client.util.AppUtils;

class NfcSettingsClickListener implements DialogInterface.OnClickListener {

    final SmwiPaymentCard card;

    NfcSettingsClickListener(SmwiPaymentCard card) {
        this.card = card;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        if (AppUtils.isJellyBeanOrLater()) {
            intent = new Intent(Settings.ACTION_NFC_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        card.getActivityContext().startActivityIfResolvable(intent);
    }
}
