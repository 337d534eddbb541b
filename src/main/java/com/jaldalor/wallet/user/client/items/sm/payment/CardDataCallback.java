package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.CancellableLocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

/**
 * This class handles the response from the wallet for unlocking the data.
 */
class CardDataCallback implements CancellableLocationCallback {
    final PaymentCardDetailsFragment fragment;
    final SmwiPaymentCard card;

    CardDataCallback(PaymentCardDetailsFragment fragment, SmwiPaymentCard card) {
        this.fragment = fragment;
        this.card = card;
    }

    /**
     * Flips the flag. When the request came from toggleUnlock, this restores the value
     * it had before the toggle. Progress is hidden only while getActivity() is non-null.
     */
    @Override
    public void onCancel() {
        // check that the activity is present
        if (fragment.getActivity() != null) {
            // update the user interface
            fragment.getActivity().runOnUiThread(new HideProgressRunnable(this));
        }

        // keep the locked status
        fragment.unlocked = !fragment.unlocked;
    }

    /**
     * An error leaves the unlocked flag unchanged.
     */
    @Override
    public void onError(WalletException exception) {
        // check that the activity is present
        if (fragment.getActivity() != null) {
            // update the user interface
            fragment.getActivity().runOnUiThread(new HideProgressThenRefresh(this));
        }
    }

    /**
     * Only Boolean true unlocks the data. Any other result, including null, leaves it locked.
     */
    @Override
    public void onSuccess(Object result) {
        if (result instanceof Boolean) {
            fragment.unlocked = (Boolean) result;
        } else {
            fragment.unlocked = false;
        }

        fragment.updateUi(card, fragment.unlocked);
    }
}
