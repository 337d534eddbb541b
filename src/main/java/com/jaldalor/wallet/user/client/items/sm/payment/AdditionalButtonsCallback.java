/*
 * Receives the string that showCard requests for the card's main actions group. It parses the
 * string into LabeledIntent entries and passes them to showAdditionalButtons.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.stringcache.StringCallback;

import java.util.List;

class AdditionalButtonsCallback implements StringCallback {
    final SmwiPaymentCardFragment fragment;

    AdditionalButtonsCallback(SmwiPaymentCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStringLoaded(String string) {
        // A detached fragment or a null string adds nothing. A WalletException from parsing is
        // only logged, so the buttons layout stays as showCard cleared it.
        if (fragment.isFragmentActive() && string != null) {
            try {
                List actionButtons = DataReader.parseActionButtons(string);
                fragment.showAdditionalButtons(actionButtons);
            } catch (WalletException e) {
                Logger.errorWithCause(fragment.getLogTag(), "Failed to get additional buttons", e);
            }
        }
    }
}
