/*
 * Receives the result of the card's getIssuerDetails request, made from showCard. The result
 * decides whether readyToPayText is shown. Boolean true shows it, and false or an error hides it.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.view.View;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

class CardLoadListener implements LocationCallback {
    final SmwiPaymentCardFragment fragment;

    CardLoadListener(SmwiPaymentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(WalletException walletException) {
        fragment.readyToPayText.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object o) {
        // A result that is not a Boolean leaves the text's visibility as it was.
        if (o instanceof Boolean) {
            if ((Boolean) o) {
                fragment.readyToPayText.setVisibility(View.VISIBLE);
            } else {
                fragment.readyToPayText.setVisibility(View.GONE);
            }
        }

    }
}
