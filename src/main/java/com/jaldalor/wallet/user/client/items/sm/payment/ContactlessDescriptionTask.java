/*
 * Background task that decides whether the card gets the contactless-payment description. compute
 * runs off the main thread. It asks the engine holder whether the card's image bytes identify the
 * default card and passes that flag to isContactlessAvailable. It then returns a Size2 pairing the
 * description string with the contactless icon, or null. AsyncTask calls onPostExecute on the UI
 * thread, and deliver passes the value, null included, to the callback if there is one.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.AsyncTask;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.items.base.Size2;
import com.jaldalor.wallet.user.client.wallegro.R;

class ContactlessDescriptionTask extends AsyncTask<Void, Void, Size2> {

    final SmwiPaymentCard card;
    final LocationCallback callback;

    ContactlessDescriptionTask(SmwiPaymentCard card, LocationCallback callback) {
        this.card = card;
        this.callback = callback;
    }

    @Override
    protected Size2 doInBackground(Void... params) {
        return compute(params);
    }

    @Override
    protected void onPostExecute(Size2 result) {
        deliver(result);
    }

    protected Size2 compute(Void... params) {
        boolean isNfcAvailable = PaymentCardEngineHolder.getInstance(card.getActivityContext()).isDefaultCard(card.getImageBytes());
        if (card.isContactlessAvailable(isNfcAvailable)) {
            return new Size2(R.string.smwi_payment_card_default_mode_description, R.drawable.ic_additional_info_contactless_payment);
        } else {
            return null;
        }
    }

    protected void deliver(Size2 size2) {
        if (callback != null) {
            callback.onSuccess(size2);
        }
    }
}
